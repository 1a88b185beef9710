package com.zenbefen.android.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.guide.GuideActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InitUtil;
import com.zenbefen.android.main.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.CityServer;

/** Runs the app as Android would in Robolectric: the server replacement, the launcher, each activity it starts. */
public final class AppRunner {

	private AppRunner() {
	}

	/** The port of the server that configures.xml names (base_url). */
	public static int port() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/assets/configures.xml")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<base_url>\\s*http://localhost:(\\d+)").matcher(xml);
		m.find();
		return Integer.parseInt(m.group(1));
	}

	public static void startServer(String dataFile) throws Exception {
		CityServer.start(port(), new File(dataFile));
	}

	/** Runs the main thread for the given time, letting the server's answers arrive between steps. */
	public static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that the app asked to start, created and shown; null when none was asked for in time. */
	public static Activity follow(long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				return Robolectric.buildActivity(cls, next).setup().get();
			}
			idle(100);
		}
		return null;
	}

	/** From the launcher to the template's main activity, as Android starts each (a user skips the guide); the main screen after its data came. */
	public static Activity startToMain() throws Exception {
		Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		while (current != null && !ConfigureUtils.getMainActivity().isInstance(current)) {
			if (current instanceof GuideActivity) {
				current.findViewById(R.id.jump_iv).performClick();
			}
			current = follow(20000);
		}
		idle(3000);
		return current;
	}

	/** What WelcomeActivity runs before the main screen: the configuration and the start's set-up. */
	public static void boot() throws Exception {
		ConfigureUtils.init();
		InitUtil.init(RuntimeEnvironment.getApplication());
		idle(500);
	}

	/** Opens a configured module by its sign as the app does for a module off the home list (ModuleActivity). */
	public static Activity openModule(String sign) throws Exception {
		ConfigureUtils.getoNewModel(RuntimeEnvironment.getApplication(), "", "", sign, "", "");
		Activity module = follow(5000);
		idle(2000);
		return module;
	}

	/** Opens a detail screen from the given activity as a tap on an item does (ConfigureUtils.gotoDetail). */
	public static Activity openDetail(Activity from, String moduleId, String id, String title) throws Exception {
		ConfigureUtils.gotoDetail(from, id, title, moduleId, "");
		Activity detail = follow(5000);
		idle(2000);
		return detail;
	}

	/** The texts that the screen shows, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	/** The texts that the activity's window shows, in order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The first view of the type in the tree that is shown. */
	public static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Where the view's top lies in its window. */
	public static int top(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[1];
	}

	/** The action bar's menu at that place. */
	public static View menu(Activity activity, int index) {
		return ((ViewGroup) activity.findViewById(R.id.actionbar_actions)).getChildAt(index);
	}

	/** Saves a picture of the activity's window under target/. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File f = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
