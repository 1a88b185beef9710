package com.zenbefen.android.main;

import static com.zenbefen.android.main.AppRunner.first;
import static com.zenbefen.android.main.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.drawable.StateListDrawable;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.setting.SubscriptionActivity;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.VolleyRequestUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.CityServer;

/** Each template's main screen lists the configured modules and switches between them; module lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FrameTest {

	@BeforeClass
	public static void server() throws Exception {
		AppRunner.startServer(CityServer.DEFAULT_DATA);
	}

	/** The configuration and the request queue are kept once per process: each test starts as a fresh process does. */
	@Before
	public void freshProcess() throws Exception {
		reset(ConfigureUtils.class, "doc");
		reset(VolleyRequestUtil.class, "mInstance");
	}

	private static void reset(Class<?> cls, String field) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Writes the local configures.xml that ConfigureUtils reads before the bundled one, with another template. */
	private static void template(String name) throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/assets/configures.xml")), StandardCharsets.UTF_8);
		xml = xml.replaceFirst("<temp_name>[^<]*</temp_name>", "<temp_name>" + name + "</temp_name>");
		File f = new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), "configures.xml");
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Taps the view that shows the text as a user does: the list item or the clickable view around it. */
	private static void tap(View root, String text) throws Exception {
		TextView label = find(root, text);
		assertNotNull("no " + text + " in " + AppRunner.texts(root), label);
		View v = label;
		while (v != null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				if (list.getOnItemClickListener() != null) {
					list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
					break;
				}
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		AppRunner.idle(2500);
	}

	private static TextView find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The menu cell that holds the module of that name (the drawerList menu shows the modules' pictures only). */
	private static View cellOf(View view, String name) {
		if (view.getTag() instanceof ModuleData && name.equals(((ModuleData) view.getTag()).getName())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = cellOf(g.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Drawer: the left menu lists the server's modules; "全部" (modulelist) shows every module, a tap opens it in ModuleActivity, the QR scan module the scanner. */
	@Test
	public void drawerMenuOpensTheModuleListAndAModuleFromIt() throws Exception {
		Activity main = AppRunner.startToMain();
		assertEquals(MainSlideActivity.class, main.getClass());
		MainSlideActivity.mSlidingMenu.showMenu();
		AppRunner.idle(500);
		View root = main.getWindow().getDecorView();
		assertTrue(texts(main).containsAll(Arrays.asList("新闻", "画廊", "卡片", "全部")));
		tap(root, "全部");
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("全部", "直播", "天气", "专题")));
		// the QR scan module opens the scanner, as every menu does
		GridView grid = first(root, GridView.class);
		for (int i = 0; i < grid.getCount(); i++) {
			if ("qrScanList".equals(((ModuleData) grid.getItemAtPosition(i)).getUi())) {
				grid.performItemClick(null, i, i);
			}
		}
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction().endsWith(".STARTEWM"));
		tap(root, "直播");
		Activity module = AppRunner.follow(5000);
		assertEquals(ModuleActivity.class, module.getClass());
		AppRunner.idle(2500);
		texts = texts(module);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("直播", "新闻综合频道", "交通广播")));
	}

	/** Drawer: the right menu shows the city's weather from the server and the settings rows. */
	@Test
	public void drawerRightMenuShowsWeatherAndSettings() throws Exception {
		Activity main = AppRunner.startToMain();
		MainSlideActivity.mSlidingMenu.showSecondaryMenu();
		AppRunner.idle(1000);
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("芜湖天气", "3~12℃", "清除缓存", "意见反馈", "关于我们")));
	}

	/** Tabbed: four tabs and "更多" (module id 0), which lists the other modules but not itself; a tap shows the module, back the tabs. */
	@Test
	public void tabbedMoreListsTheModulesPastTheTabs() throws Exception {
		template("tabbed");
		Activity main = AppRunner.startToMain();
		assertEquals(MainTabActivity.class, main.getClass());
		View root = main.getWindow().getDecorView();
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新闻", "画廊", "卡片", "全部", "更多", "地铁一号线完成全线试运行")));
		// the chosen tab's icon is its chosen picture, the next tab's its normal one
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
		for (int i = 0; i < 2; i++) {
			StateListDrawable icon = (StateListDrawable) ((ImageView) bar.getChildAt(i).findViewById(R.id.iv_icon)).getDrawable();
			assertEquals(i == 0, icon.getCurrent() != icon.getStateDrawable(icon.getStateCount() - 1));
		}
		tap(root, "更多");
		texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("直播", "天气", "爆料")));
		assertEquals(texts.toString(), 2, Collections.frequency(texts, "更多"));
		tap(root, "直播");
		texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新闻综合频道", "交通广播")));
		// back returns to the tab bar with "更多" showing
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRunner.idle(1000);
		texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新闻", "画廊", "直播", "天气")) && !texts.contains("交通广播"));
	}

	/** Magazine: a cell per module; a tap shows the module, back returns to the cells. */
	@Test
	public void magazineCellsOpenTheirModule() throws Exception {
		template("magazine");
		Activity main = AppRunner.startToMain();
		assertEquals(MainMetroActivity.class, main.getClass());
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新闻", "直播", "天气", "关于我们")));
		// the settings button lies above the cells, not over the top-right one
		assertTrue(AppRunner.top(main.findViewById(R.id.iv_right)) + main.findViewById(R.id.iv_right).getHeight() <= AppRunner.top(main.findViewById(R.id.metro_layout)));
		tap(main.getWindow().getDecorView(), "直播");
		texts = texts(main);
		assertTrue(texts.toString(), texts.contains("新闻综合频道") && !texts.contains("关于我们"));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRunner.idle(1000);
		assertTrue(texts(main).contains("关于我们"));
	}

	/** aihangzhou: the cells under a slide of the modules' lead news; a tap shows the module. */
	@Test
	public void aihangzhouShowsSlideAndCells() throws Exception {
		template("aihangzhou");
		Activity main = AppRunner.startToMain();
		assertEquals(MainMetroActivity2.class, main.getClass());
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新闻", "直播", "关于我们")));
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d+/5")));
		tap(main.getWindow().getDecorView(), "直播");
		assertTrue(texts(main).contains("新闻综合频道"));
	}

	/** wifisz: the grid of the server's modules; a tap shows the module. */
	@Test
	public void wifiszGridOpensItsModule() throws Exception {
		template("wifisz");
		Activity main = AppRunner.startToMain();
		assertEquals(MainGridActivity.class, main.getClass());
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新闻", "直播", "关于我们")));
		tap(main.getWindow().getDecorView(), "直播");
		assertTrue(texts(main).contains("新闻综合频道"));
	}

	/** drawerList: the main module (news) shows first; the drawer's module pictures switch the content, back to news as it was, and to a web module from the server. */
	@Test
	public void drawerListSwitchesFromTheMainModule() throws Exception {
		template("drawerList");
		Activity main = AppRunner.startToMain();
		assertEquals(MainDrawerActivity.class, main.getClass());
		assertTrue(texts(main).contains("地铁一号线完成全线试运行"));
		((MainDrawerActivity) main).toHome();
		AppRunner.idle(1000);
		View cell = cellOf(main.getWindow().getDecorView(), "直播");
		assertNotNull(cell);
		// the server's module picture carries the module's name: more than its one colour
		BufferedImage icon = ImageIO.read(new URL(((ModuleData) cell.getTag()).getIcon()));
		assertTrue(Arrays.stream(icon.getRGB(0, 0, icon.getWidth(), icon.getHeight(), null, 0, icon.getWidth())).distinct().count() > 1);
		cell.performClick();
		AppRunner.idle(2500);
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.contains("新闻综合频道") && !texts.contains("地铁一号线完成全线试运行"));
		// the news shown again shows its rows as before
		((MainDrawerActivity) main).toHome();
		AppRunner.idle(1000);
		cellOf(main.getWindow().getDecorView(), "新闻").performClick();
		AppRunner.idle(2500);
		assertTrue(texts(main).contains("地铁一号线完成全线试运行"));
		// a web module that the server adds opens its page
		((MainDrawerActivity) main).toHome();
		AppRunner.idle(1000);
		cellOf(main.getWindow().getDecorView(), "市民公告").performClick();
		AppRunner.idle(2500);
		WebView web = first(main.getWindow().getDecorView(), WebView.class);
		assertEquals("http://localhost:8766/page/notice", shadowOf(web).getLastLoadedUrl());
	}

	/** Subscription: the magazine menu's "订阅" opens it; a tap unsubscribes a module, which the menu leaves out on coming back, and the choice is kept for the next start. */
	@Test
	public void subscriptionIsKept() throws Exception {
		template("magazine");
		Activity main = AppRunner.startToMain();
		tap(main.getWindow().getDecorView(), "订阅");
		Activity sub = AppRunner.follow(3000);
		assertEquals(SubscriptionActivity.class, sub.getClass());
		AppRunner.idle(300);
		ImageView select = selectIcon(sub, "画廊");
		assertEquals(R.drawable.zaker_rss_confirm, shadowOf(select.getDrawable()).getCreatedFromResId());
		select.performClick();
		AppRunner.idle(300);
		assertEquals(R.drawable.zaker_rss_add, shadowOf(selectIcon(sub, "画廊").getDrawable()).getCreatedFromResId());
		sub.finish();
		Instrumentation back = new Instrumentation();
		back.callActivityOnPause(main);
		back.callActivityOnResume(main);
		AppRunner.idle(500);
		assertTrue(texts(main).contains("新闻") && !texts(main).contains("画廊"));
		reset(ConfigureUtils.class, "doc");
		ConfigureUtils.init();
		sub = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		AppRunner.idle(300);
		assertEquals(R.drawable.zaker_rss_add, shadowOf(selectIcon(sub, "画廊").getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.zaker_rss_confirm, shadowOf(selectIcon(sub, "新闻").getDrawable()).getCreatedFromResId());
	}

	private static ImageView selectIcon(Activity a, String module) {
		View row = (View) find(a.getWindow().getDecorView(), module).getParent();
		return (ImageView) row.findViewById(R.id.iv_select);
	}

}
