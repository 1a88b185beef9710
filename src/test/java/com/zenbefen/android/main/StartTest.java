package com.zenbefen.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.detail.AdActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CityServer;

/** Job 1 and 2: from the launcher, through the start, to the default template's main screen and its first module; the start's advertisement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		AppRunner.startServer(CityServer.DEFAULT_DATA);
	}

	@Test
	public void launcherOpensTheMainScreenWithTheFirstModulesList() throws Exception {
		Activity main = AppRunner.startToMain();
		assertEquals(MainSlideActivity.class, main.getClass());
		List<String> texts = AppRunner.texts(main.getWindow().getDecorView());
		// the first module's title, its columns and the items of its first column, as the server has them
		assertTrue(texts.toString(), texts.contains("新闻"));
		assertTrue(texts.toString(), texts.contains("要闻"));
		assertTrue(texts.toString(), texts.contains("地铁一号线完成全线试运行"));
		// the advertisement that the start fetched shows from the user centre's 启动图片
		Activity mine = AppRunner.openModule("czuser");
		View launchImage = mine.findViewById(R.id.info_launchimage_btn);
		assertTrue(launchImage.isShown());
		launchImage.performClick();
		Activity ad = AppRunner.follow(3000);
		assertEquals(AdActivity.class, ad.getClass());
		assertFalse(ad.isFinishing());
		assertNotNull(((ImageView) ad.findViewById(R.id.ad_img)).getDrawable());
	}
}
