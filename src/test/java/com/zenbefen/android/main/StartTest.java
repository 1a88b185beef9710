package com.zenbefen.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.detail.AdActivity;
import com.zenbefen.android.main.detail.WebActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CityServer;

/** From the launcher, through the start, to the default template's main screen and its first module; the start's advertisement. */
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
		// a finger on the picture opens the ad's link
		View img = ad.findViewById(R.id.ad_img);
		int[] at = new int[2];
		img.getLocationInWindow(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			ad.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + img.getWidth() / 2, at[1] + img.getHeight() / 2, 0));
		}
		Activity page = AppRunner.follow(3000);
		assertEquals(WebActivity.class, page.getClass());
		assertEquals("http://localhost:8766/page/notice", page.getIntent().getStringExtra("url"));
	}
}
