package com.zenbefen.android.main;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.CityServer;

/**
 * The start (README): the server replacement, then the app from the launcher to the main screen;
 * prints the texts that screen shows and saves a picture of it as target/start.png.
 * Run with: mvn test -Dtest=StartApp [-Ddata=path/to/data.json]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRunner.startServer(System.getProperty("data", CityServer.DEFAULT_DATA));
		Activity main = AppRunner.startToMain();
		System.out.println("main screen: " + main.getClass().getName());
		for (String text : AppRunner.texts(main.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		System.out.println("picture: " + AppRunner.screenshot(main, "start"));
	}
}
