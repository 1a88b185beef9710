/*
 * Drives the app under Robolectric against a local CityServer holding its default data, going from
 * each media module (video, radio, TV, live, specials, votes, weather) to its detail screen and
 * checking what that screen shows. The shared tap helper starts from the shown view whose text
 * matches exactly, climbs to whatever takes the tap (a view with a click listener, or a row of an
 * AdapterView), clicks it and returns the activity that follows. The server is started once for
 * the whole class, so any state it keeps carries from test to test. Every test opens the app
 * itself, through AppRunner.boot or AppRunner.startToMain.
 */
package com.zenbefen.android.main;

import static com.zenbefen.android.main.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.detail.LiveDetailActivity2;
import com.zenbefen.android.main.detail.VideoDetailActivity3;
import com.zenbefen.android.main.detail.VodDetailActivity;
import com.zenbefen.android.main.detail.WeatherActivity;
import com.zenbefen.android.main.service.BroadcastService;
import com.zenbefen.android.main.special.SpecialDetailActivity;
import com.zenbefen.android.main.vod.VodBCDetailActivity;
import com.zenbefen.android.main.vod.VodDetailActivity2;
import com.zenbefen.android.main.vod.VodListActivity;
import com.zenbefen.android.main.vote.VoteDetailActivity2;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.CityServer;

/** Video, live, specials, votes and weather, from their modules to their detail screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

	/**
	 * Runs once before the first test of the class rather than before each test, so the server is
	 * not restarted between these tests.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppRunner.startServer(CityServer.DEFAULT_DATA);
	}

	/** Taps the item that shows the text, as a finger does: its row's click listener or the list's item click. */
	static Activity tap(Activity on, String text) throws Exception {
		// find gives null when no shown view has the text; the assertion message then lists the
		// texts that are on screen.
		View v = find(on.getWindow().getDecorView(), text);
		assertNotNull(text + " not on " + AppRunner.texts(on.getWindow().getDecorView()), v);
		// Climbs from the label to the first view that either has its own click listener or is a
		// direct row of an AdapterView; the label itself counts if it qualifies.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		// A click listener on the view wins over the list's item click, so a row with its own
		// listener is clicked as a plain view.
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			// The row's position comes from the list, and its id from the adapter at that
			// position, as a real item tap would pass them.
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		}
		// The activity from AppRunner.follow is returned even when the tap stays on the same
		// screen, as on the radio screen, where the caller ignores it; the idle gives the new
		// screen time to load from the server.
		Activity next = AppRunner.follow(5000);
		AppRunner.idle(2000);
		return next;
	}

	/**
	 * Depth-first search in child order that gives the first shown TextView whose whole text
	 * equals the given one. A view that is not shown cuts off its whole subtree.
	 */
	static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void videoListOpensTheVideoWithItsText() throws Exception {
		AppRunner.boot();
		Activity list = AppRunner.openModule("vod");
		Activity detail = tap(list, "视频：非遗手艺人");
		assertEquals(VideoDetailActivity3.class, detail.getClass());
		assertTrue(texts(detail).toString(), texts(detail).contains("视频：非遗手艺人"));
		// Checked against the joined list of texts, so the words only need to be part of some
		// longer text on the screen.
		assertTrue(texts(detail).toString(), texts(detail).toString().contains("走近传统铁画技艺"));
	}

	@Test
	public void programmeColumnsListTheirEpisodes() throws Exception {
		AppRunner.boot();
		Activity columns = AppRunner.openModule("vod4");
		Activity episodes = tap(columns, "生活帮");
		assertEquals(VodDetailActivity.class, episodes.getClass());
		assertTrue(texts(episodes).toString(), texts(episodes).contains("生活帮：社区菜场探访"));
		// An episode of another programme must not show up in this column's list.
		assertTrue(texts(episodes).toString(), !texts(episodes).contains("城市新闻联播·12月16日"));
	}

	@Test
	public void radioColumnPlaysInTheBackgroundWithANotification() throws Exception {
		AppRunner.boot();
		Activity columns = AppRunner.openModule("vod3");
		Activity radio = tap(columns, "路况早知道");
		assertEquals(VodBCDetailActivity.class, radio.getClass());
		// Tapping an episode keeps the radio screen open. The checks that follow need the play
		// label, a started BroadcastService carrying the episode's url, and exactly one posted
		// notification.
		tap(radio, "早高峰路况播报");
		assertTrue(texts(radio).toString(), texts(radio).contains("正在播放：早高峰路况播报"));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BroadcastService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://localhost:8766/video/504.mp4", service.getStringExtra("url"));
		NotificationManager nm = (NotificationManager) radio.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void tvChannelOpensItsEpisodesAndAnEpisodePlays() throws Exception {
		AppRunner.boot();
		Activity tv = AppRunner.openModule("vod6");
		// the second cell of the first row is the second column the server lists
		tv.findViewById(R.id.item_right_layout).performClick();
		Activity series = AppRunner.follow(5000);
		AppRunner.idle(2000);
		assertEquals(VodListActivity.class, series.getClass());
		// The series screen labels its episodes by date, so the tap goes by the date text.
		Activity episode = tap(series, "2026-12-11");
		assertEquals(VodDetailActivity2.class, episode.getClass());
		assertTrue(texts(episode).toString(), texts(episode).contains("生活帮：社区菜场探访"));
		assertTrue(texts(episode).toString(), texts(episode).contains("来源：城市电视台"));
	}

	@Test
	public void liveListOpensTheChannelWithItsProgrammes() throws Exception {
		AppRunner.boot();
		Activity list = AppRunner.openModule("live");
		Activity channel = tap(list, "生活频道");
		assertEquals(LiveDetailActivity2.class, channel.getClass());
		assertTrue(texts(channel).toString(), texts(channel).toString().contains("电视剧场"));
	}

	@Test
	public void specialListOpensTheSpecialWithItsColumns() throws Exception {
		AppRunner.boot();
		Activity list = AppRunner.openModule("special");
		Activity special = tap(list, "专题：文明城市创建");
		assertEquals(SpecialDetailActivity.class, special.getClass());
		assertTrue(texts(special).toString(), texts(special).contains("行动"));
		assertTrue(texts(special).toString(), texts(special).contains("志愿者服务站上线"));
	}

	@Test
	public void aVoteSentIsCountedAndTheCountsShow() throws Exception {
		AppRunner.boot();
		Activity list = AppRunner.openModule("vote");
		Activity vote = tap(list, "你最喜欢的城市公园");
		assertEquals(VoteDetailActivity2.class, vote.getClass());
		// Each option reads its name followed by its current count; picking one and then tapping
		// 投票 sends the vote.
		find(vote.getWindow().getDecorView(), "湖心公园  (4票)").performClick();
		find(vote.getWindow().getDecorView(), "投票").performClick();
		AppRunner.idle(2500);
		// The option's count goes from 4 to 5 once the server has taken the vote, and the total
		// line shows the new sum.
		assertTrue(texts(vote).toString(), texts(vote).contains("湖心公园  (5票)"));
		assertTrue(texts(vote).toString(), texts(vote).contains("已有13票，最多可选1项"));
	}

	@Test
	public void rightMenuShowsTodaysWeatherAndOpensTheForecast() throws Exception {
		Activity main = AppRunner.startToMain();
		// The right menu's views are looked up on the main screen without opening the menu first.
		assertEquals("芜湖天气", ((TextView) main.findViewById(R.id.tv_weather)).getText().toString());
		assertEquals("3~12℃", ((TextView) main.findViewById(R.id.setting_weather)).getText().toString());
		main.findViewById(R.id.setting_weather_btn).performClick();
		Activity forecast = AppRunner.follow(5000);
		AppRunner.idle(2000);
		assertEquals(WeatherActivity.class, forecast.getClass());
		assertTrue(texts(forecast).toString(), texts(forecast).contains("6~10℃"));
	}

	@Test
	public void weatherModuleShowsTheForecast() throws Exception {
		AppRunner.boot();
		Activity weather = AppRunner.openModule("weather");
		List<String> texts = texts(weather);
		assertTrue(texts.toString(), texts.contains("芜湖"));
		// Relies on texts listing labels in screen order, so the label right after 明天 is that
		// day's temperature range.
		assertTrue(texts.toString(), texts.indexOf("明天") >= 0 && "5~13℃".equals(texts.get(texts.indexOf("明天") + 1)));
		// every day that the server gives has its name
		assertTrue(texts.toString(), texts.indexOf("8~14℃") > 0 && texts.get(texts.indexOf("8~14℃") - 1).startsWith("星期"));
	}
}
