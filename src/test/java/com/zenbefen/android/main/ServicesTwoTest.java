/*
 * Robolectric tests that drive the app's service modules on a 360×640 dp screen against a local
 * server, which is started once for the class with the default data that every expected name,
 * password and code comes from. Helpers find shown text and tap it, either on the nearest view
 * that takes clicks or on its list row. Other helpers read toasts, dialogs and the topmost window,
 * feed accelerometer readings, and wait for the next started screen. Signing in is shared through
 * the static user token: a test that needs a real login clears it first, because signIn does
 * nothing while a token is set.
 */
package com.zenbefen.android.main;

import static com.zenbefen.android.main.AppRunner.first;
import static com.zenbefen.android.main.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.calendar.CaldroidSampleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.ewm.WXCaptureResultActivity;
import com.zenbefen.android.main.shake.WheelView2;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import server.CityServer;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels, which the calendar test
 * reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTwoTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before any test, so data that one test writes on the server, such as an answer
		// or a taken offer, is still there for later tests in the class.
		AppRunner.startServer(CityServer.DEFAULT_DATA);
	}

	/** The text of the app's last toast (its own view, CustomToast). */
	private static String toast() {
		// Returns null when no toast has been shown. Otherwise it reads the text from the
		// R.id.content view of the toast's custom layout rather than from a plain toast text.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
	}

	/** The phone has an accelerometer; shaking it sends two readings far apart. */
	private static SensorManager accelerometer() {
		// Registers an accelerometer with the shadow sensor manager so getDefaultSensor finds one;
		// both shake tests call this before they open their module.
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sm;
	}

	private static void shake(SensorManager sm) throws Exception {
		// Sends two readings, first 0 and then 40 on every axis, so the second differs from the
		// first by 40 per axis. Each reading is stamped with the current nanoTime, and the 120 ms
		// sleep puts the two stamps that far apart.
		for (float g : new float[] {0f, 40f}) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					new float[] {g, g, g}).setTimestamp(System.nanoTime()).build());
			Thread.sleep(120);
		}
	}

	/** The texts of the dialog on top. */
	private static List<String> dialog() {
		// Reads the latest dialog shown; it fails with an exception if no dialog has been shown
		// yet.
		return AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Signs the seeded user in through the shop's login screen. */
	private static void signIn() throws Exception {
		// An early return when a token already exists makes repeated calls cheap, but it also
		// means a stale token skips the login entirely.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			return;
		}
		// The seeded user signs in with password 123456; the idle gives the server's reply time to
		// set the token that the assert checks.
		Activity module = AppRunner.openModule("shopuser");
		((EditText) module.findViewById(R.id.login_user_name)).setText("城市通用户");
		((EditText) module.findViewById(R.id.login_pwd)).setText("123456");
		module.findViewById(R.id.login_btn).performClick();
		AppRunner.idle(1500);
		assertTrue(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN));
	}

	/**
	 * Depth-first search in child order that returns the first shown TextView whose whole text
	 * equals the argument, or null. Because isShown also checks ancestors, views inside hidden
	 * tabs or pages are skipped.
	 */
	private static TextView findText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A tap on the shown text: the nearest view that takes clicks, or the list row holding it. */
	private static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	/**
	 * Walks up from the found text view. The first view with a click listener gets performClick.
	 * If a view's parent is an AdapterView, the tap becomes an item click at that view's position
	 * instead. For a row without listeners inside a ListView, this gives the same call a real row
	 * tap makes.
	 */
	private static void tap(View root, String text) {
		View v = findText(root, text);
		assertNotNull(text + " not shown in " + AppRunner.texts(root), v);
		while (v != null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
			// Above the decor view the parent is not a View, so the walk stops there and the
			// assertion below fires.
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		throw new AssertionError("nothing takes a tap on " + text);
	}

	/** Those of the given texts that the screen shows. */
	private static List<String> shownOf(Activity a, String... some) {
		// The list is copied because Arrays.asList is fixed-size and retainAll would throw on
		// removal. The result keeps the argument order, which lets callers compare it with an
		// expected list.
		List<String> shown = new ArrayList<String>(Arrays.asList(some));
		shown.retainAll(texts(a));
		return shown;
	}

	/** The window on top (a popup or dialog over the screen). */
	@SuppressWarnings("unchecked")
	private static View topWindow() throws Exception {
		// Reads the private mViews list of the platform's WindowManagerGlobal by reflection. The
		// last view added is the topmost window, such as a popup opened over the screen. An empty
		// list would throw IndexOutOfBoundsException.
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		Field views = global.getClass().getDeclaredField("mViews");
		views.setAccessible(true);
		List<View> all = (List<View>) views.get(global);
		return all.get(all.size() - 1);
	}

	/** The next screen that the app started, shown once its data came. */
	private static Activity next() throws Exception {
		// Waits up to 5000 for a started screen, asserts one came, then idles so its server data
		// can load before the caller reads it.
		Activity a = AppRunner.follow(5000);
		assertNotNull(a);
		AppRunner.idle(1500);
		return a;
	}


	@Test
	public void qrScanModuleOpensTheScanResult() throws Exception {
		// The menu tap is simulated by calling gotoChild with the module data that ConfigureUtils
		// holds for the "qrscan" sign.
		Activity main = AppRunner.startToMain();
		// What a tap on the module in the main screen's menu does.
		((HomeEvent) main).gotoChild(ConfigureUtils.getModuleData("qrscan"));
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// checked only once.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent is implicit: only its action suffix is checked, and the package manager must
		// resolve it to the scan result screen.
		assertTrue(scan.getAction().endsWith(".STARTEWM"));
		assertEquals(WXCaptureResultActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(scan, 0).activityInfo.name);
		// The camera is a device: the scan's result is handed in as the scanner hands it over.
		scan.setClass(RuntimeEnvironment.getApplication(), WXCaptureResultActivity.class);
		// The extras carry the scanned text and its type "URI" as the scanner would hand them
		// over. setClass above makes the intent explicit so buildActivity can start the screen
		// directly.
		scan.putExtra("result", "http://localhost:8766/page/about").putExtra("type", "URI");
		Activity result = Robolectric.buildActivity(WXCaptureResultActivity.class, scan).setup().get();
		AppRunner.screenshot(result, "s2-qrscan");
		assertTrue(texts(result).toString(), texts(result).contains("扫描结果"));
		assertTrue(texts(result).contains("http://localhost:8766/page/about"));
		result.findViewById(R.id.open_url_btn).performClick();
		Intent web = shadowOf(result).getNextStartedActivity();
		// The open button starts a screen that receives the scanned address in its "url" extra.
		assertEquals("http://localhost:8766/page/about", web.getStringExtra("url"));
	}

	@Test
	public void calendarReportsThePickedDate() throws Exception {
		AppRunner.boot();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CaldroidSampleActivity.class);
		// CALENDARDATE "10" is the number of days ahead that may be picked. The dates below are
		// chosen on either side of it.
		it.putExtra(CaldroidSampleActivity.TITLE, "出发日期").putExtra(CaldroidSampleActivity.CALENDARDATE, "10");
		Activity cal = Robolectric.buildActivity(CaldroidSampleActivity.class, it).setup().get();
		AppRunner.screenshot(cal, "s2-calendar");
		GridView grid = first(cal.getWindow().getDecorView(), GridView.class);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// today, picked at the start with white text, sits on a colour of its own
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Pairs grid child i with adapter item i and checks only the cell for today. It draws
			// that cell onto a white bitmap and asserts the pixel at its top centre is coloured.
			if (day.format(new Date()).equals(day.format((Date) grid.getAdapter().getItem(i)))) {
				View today = grid.getChildAt(i);
				Bitmap b = Bitmap.createBitmap(today.getWidth(), today.getHeight(), Bitmap.Config.ARGB_8888);
				b.eraseColor(Color.WHITE);
				today.draw(new Canvas(b));
				assertTrue(b.getPixel(today.getWidth() / 2, 2) != Color.WHITE);
			}
		}
		Calendar c = Calendar.getInstance();
		// Adding 11 gives the day past the limit. Adding -10 then leaves c at today plus 1, which
		// is tomorrow. The later assert reuses c as tomorrow.
		c.add(Calendar.DATE, 11);
		String tooLate = day.format(c.getTime());
		c.add(Calendar.DATE, -10);
		String tomorrow = day.format(c.getTime());
		for (String pick : new String[] {tooLate, tomorrow}) {
			// The loop runs over the adapter's count, not the child count, so a date is clicked
			// even without its cell view; the click passes a null view with position and id both
			// i.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (pick.equals(day.format((Date) grid.getAdapter().getItem(i)))) {
					grid.performItemClick(null, i, i);
				}
			}
		}
		// The day past the allowed ten is refused; tomorrow goes out on the date broadcast and the screen closes.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Exactly one broadcast proves the too-late pick sent nothing. The six characters compared
		// are "MM月dd日": two digits, 月, two digits, 日.
		assertEquals(1, sent.size());
		assertEquals(CaldroidSampleActivity.DATEACTION, sent.get(0).getAction());
		assertEquals(new SimpleDateFormat("MM月dd日").format(c.getTime()),
				sent.get(0).getStringExtra(CaldroidSampleActivity.STRDATE).substring(0, 6));
		assertTrue(cal.isFinishing());
	}

	@Test
	public void shopUserSignsIn() throws Exception {
		AppRunner.boot();
		// Clearing the token makes the module show its login form instead of the user centre.
		Variable.SETTING_USER_TOKEN = "";
		Activity module = AppRunner.openModule("shopuser");
		AppRunner.screenshot(module, "s2-shopuser");
		((EditText) module.findViewById(R.id.login_user_name)).setText("城市通用户");
		((EditText) module.findViewById(R.id.login_pwd)).setText("654321");
		module.findViewById(R.id.login_btn).performClick();
		AppRunner.idle(1500);
		// A wrong password must leave the token empty and show the server's error text as a toast.
		assertEquals("用户名或密码错误", toast());
		assertTrue(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN));
		((EditText) module.findViewById(R.id.login_pwd)).setText("123456");
		module.findViewById(R.id.login_btn).performClick();
		AppRunner.idle(1500);
		assertTrue(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN));
		// Signed in, the shop's member module is the user centre.
		Activity centre = AppRunner.openModule("shopuser");
		AppRunner.screenshot(centre, "s2-ucenter");
		assertTrue(texts(centre).toString(), texts(centre).contains("城市通用户"));
	}

	@Test
	public void mutualHelpQuestionAndAnswer() throws Exception {
		AppRunner.boot();
		// Signs in first so the answer below is sent as the seeded user.
		signIn();
		Activity help = AppRunner.openModule("seekhelp");
		AppRunner.screenshot(help, "s2-seekhelp");
		assertTrue(texts(help).contains("方特附近哪里停车方便？"));
		tap(help, "办理居住证需要准备哪些材料？");
		Activity detail = next();
		AppRunner.screenshot(detail, "s2-helpdetail");
		assertTrue(texts(detail).toString(), texts(detail).contains("刚来芜湖工作，想办居住证，需要带什么材料？去哪里办？"));
		assertTrue(texts(detail).contains("带身份证、租房合同和照片，到社区派出所办理。"));
		((EditText) detail.findViewById(R.id.submit_content_edit)).setText("周末也可以去政务中心自助机办理。");
		detail.findViewById(R.id.btn_send).performClick();
		AppRunner.idle(2000);
		assertEquals("回答成功", toast());
		assertTrue(texts(detail).toString(), texts(detail).contains("周末也可以去政务中心自助机办理。"));
		// the answer's time in the form of the others
		assertTrue(texts(detail).toString(), texts(detail).toString().contains(", " + new SimpleDateFormat("yyyy-MM-dd ").format(new Date())));
	}

	@Test
	public void mutualHelpAskAQuestion() throws Exception {
		AppRunner.boot();
		// Clearing the token forces signIn through the login screen, even after an earlier test
		// signed in.
		Variable.SETTING_USER_TOKEN = "";
		signIn();
		Activity help = AppRunner.openModule("seekhelp");
		help.findViewById(R.id.help_question_btn).performClick();
		Activity ask = next();
		AppRunner.screenshot(ask, "s2-helpquestion");
		((EditText) ask.findViewById(R.id.title)).setText("镜湖区哪里可以办理社保卡？");
		((EditText) ask.findViewById(R.id.submit_content_edit)).setText("社保卡丢了，想补办。");
		ask.findViewById(R.id.btn_send).performClick();
		AppRunner.idle(1500);
		assertEquals("提问成功", toast());
		// Success closes the ask screen. The taps below work on help, the module screen still held
		// from before.
		assertTrue(ask.isFinishing());
		tap(help, "动态");
		AppRunner.idle(2000);
		assertTrue(texts(help).toString(), texts(help).contains("镜湖区哪里可以办理社保卡？"));
		// The two spaces between user name and date are part of a single text element.
		assertTrue(texts(help).toString(), texts(help).toString().contains("城市通用户  " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		tap(help, "我的");
		AppRunner.idle(1000);
		// Clicks the text view itself rather than walking up to a clickable parent as tap does.
		findText(help.getWindow().getDecorView(), "我的求助").performClick();
		AppRunner.idle(2000);
		AppRunner.screenshot(help, "s2-helpmine");
		// Only the user's own question may show under 我的求助; the seeded one must be absent.
		assertEquals(Arrays.asList("镜湖区哪里可以办理社保卡？"), shownOf(help, "镜湖区哪里可以办理社保卡？", "方特附近哪里停车方便？"));
		// the row's counts say what they count
		View row = (View) findText(help.getWindow().getDecorView(), "镜湖区哪里可以办理社保卡？").getParent();
		assertEquals(R.drawable.help_mine_attention_icon, shadowOf(((ImageView) row.findViewById(R.id.item_attention_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.help_mine_message_icon, shadowOf(((ImageView) row.findViewById(R.id.item_message_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void mutualHelpExpertsAndTheirAnswers() throws Exception {
		AppRunner.boot();
		Activity help = AppRunner.openModule("seekhelp");
		tap(help, "专家");
		AppRunner.idle(2000);
		// Tapping the expert under the 专家 tab opens the screen listing that expert's answered
		// questions only.
		tap(help, "市人社局");
		Activity replies = next();
		AppRunner.screenshot(replies, "s2-helpexpert");
		assertTrue(texts(replies).toString(), texts(replies).contains("社保卡丢了怎么补办？"));
		assertTrue(!texts(replies).contains("办理居住证需要准备哪些材料？"));
	}

	@Test
	public void shopUserRegisters() throws Exception {
		AppRunner.boot();
		Variable.SETTING_USER_TOKEN = "";
		Activity module = AppRunner.openModule("shopuser");
		tap(module, "注册");
		Activity register = next();
		AppRunner.screenshot(register, "s2-eregister");
		((EditText) register.findViewById(R.id.register_mobile_et)).setText("13955312345");
		((EditText) register.findViewById(R.id.register_pwd_et)).setText("abc123");
		// A code has to be requested before the server accepts 2468 as the verification code.
		register.findViewById(R.id.register_send_verify).performClick();
		AppRunner.idle(1000);
		((EditText) register.findViewById(R.id.register_verify_et)).setText("2468");
		register.findViewById(R.id.register_btn).performClick();
		AppRunner.idle(1500);
		assertEquals("13955312345", Variable.SETTING_USER_NAME);
		assertTrue(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN));
		assertTrue(register.isFinishing());
	}

	@Test
	public void nearbyPlacesAndDiscountMap() throws Exception {
		AppRunner.boot();
		Activity lbs = AppRunner.openModule("lbs");
		AppRunner.screenshot(lbs, "s2-lbs");
		// Both hotel kinds are one text element, separated by two spaces.
		assertTrue(texts(lbs).toString(), texts(lbs).contains("快捷酒店  星级酒店"));
		// A discount page asks the app (its "android" script object) to show the shop on the map.
		String url = "http://localhost:8766/page/discount_1";
		ConfigureUtils.gotoDetail(lbs, "", "", "", url);
		Activity page = next();
		// Reads the whole page as one token (the \A delimiter) and captures the four quoted
		// arguments of its android.goToMap call with lazy groups.
		Matcher call = Pattern.compile("android\\.goToMap\\('(.*?)','(.*?)','(.*?)','(.*?)'\\)")
				.matcher(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
		assertTrue(call.find());
		// Calls the registered "android" interface by reflection, as the page's script would.
		// setAccessible lets the call through when the interface class is not public.
		Object js = shadowOf(first(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("android");
		Method goToMap = js.getClass().getMethod("goToMap", String.class, String.class, String.class, String.class);
		goToMap.setAccessible(true);
		goToMap.invoke(js, call.group(1), call.group(2), call.group(3), call.group(4));
		Activity map = next();
		AppRunner.screenshot(map, "s2-discountmap");
		assertTrue(texts(map).toString(), texts(map).contains("芜湖市镜湖区中山路步行街88号"));
		map.findViewById(R.id.query_button).performClick();
		// The query button starts a geo: intent that begins with the shop's coordinates.
		assertTrue(shadowOf(map).getNextStartedActivity().getData().toString().startsWith("geo:31.3340,118.3780"));
	}

	@Test
	public void appsOpenTheirModule() throws Exception {
		AppRunner.boot();
		Activity apps = AppRunner.openModule("apps");
		assertTrue(texts(apps).toString(), texts(apps).contains("生活服务"));
		// a name of five characters shows whole in its cell
		assertEquals(0, findText(apps.getWindow().getDecorView(), "公共自行车").getLayout().getEllipsisCount(0));
		// an app's icon shows a placeholder until (or unless) its picture comes
		assertNotNull(apps.findViewById(R.id.item_img).getBackground());
		tap(apps, "违章查询");
		AppRunner.idle(1000);
		// The module's fragment replaces the content view. Its "module" argument carries the sign
		// of the app that was tapped.
		Fragment shown = ((FragmentActivity) apps).getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals("weizhang", ((ModuleData) shown.getArguments().getSerializable("module")).getSign());
	}

	@Test
	public void showListAndDetail() throws Exception {
		AppRunner.boot();
		Activity shows = AppRunner.openModule("ticket");
		AppRunner.screenshot(shows, "s2-ticket");
		tap(shows, "新年音乐会");
		Activity detail = next();
		AppRunner.screenshot(detail, "s2-ticketdetail");
		assertTrue(texts(detail).toString(), texts(detail).contains("新年音乐会"));
		assertTrue(texts(detail).toString(), texts(detail).toString().contains("芜湖大剧院音乐厅"));
	}

	@Test
	public void groupBuyingTakesAnOffer() throws Exception {
		AppRunner.boot();
		signIn();
		Activity huigou = AppRunner.openModule("huigou");
		AppRunner.screenshot(huigou, "s2-huigou");
		// the offer that has not started, scrolled to, shows when it starts
		ListView offers = first(huigou.getWindow().getDecorView(), ListView.class);
		// A ListView makes row views only for rows on screen, so the last offer is scrolled to
		// before its texts can be read. The list is scrolled back to 0 before the first offer is
		// tapped.
		offers.setSelection(offers.getCount() - 1);
		AppRunner.idle(500);
		assertTrue(texts(huigou).toString(), texts(huigou).contains("电影票通兑券") && texts(huigou).contains("未开始"));
		offers.setSelection(0);
		AppRunner.idle(500);
		tap(huigou, "老字号小笼包双人套餐");
		Activity detail = next();
		AppRunner.screenshot(detail, "s2-huigoudetail");
		assertTrue(texts(detail).toString(), texts(detail).toString().contains("老字号小笼包双人套餐，限量抢购，每人限购一份。"));
		detail.findViewById(R.id.btn_send).performClick();
		AppRunner.idle(1500);
		assertEquals("抢购成功", toast());
		// it shows under 我的优惠 with the date it was taken
		tap(huigou, "我的优惠");
		AppRunner.idle(2000);
		// The taken offer shows under 我的优惠 with a timestamp of the form yyyy-MM-dd HH:mm.
		assertTrue(texts(huigou).toString(), texts(huigou).stream().anyMatch(t -> t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")));
	}

	@Test
	public void shopHomeSearchesGoods() throws Exception {
		AppRunner.boot();
		Activity home = AppRunner.openModule("ehome");
		AppRunner.screenshot(home, "s2-ehome");
		assertTrue(texts(home).contains("温泉度假酒店双人套票"));
		home.findViewById(R.id.search_product_btn).performClick();
		Activity search = next();
		((EditText) search.findViewById(R.id.pop_layout_input)).setText("瓜子");
		search.findViewById(R.id.search_product_btn).performClick();
		AppRunner.idle(1500);
		AppRunner.screenshot(search, "s2-searchgoods");
		assertTrue(texts(search).toString(), texts(search).contains("傻子瓜子家庭装"));
		assertTrue(!texts(search).contains("温泉度假酒店双人套票"));
	}

	@Test
	public void shopListFiltersByArea() throws Exception {
		AppRunner.boot();
		Activity shop = AppRunner.openModule("shop");
		assertTrue(texts(shop).contains("傻子瓜子家庭装"));
		tap(shop, "全部区域");
		AppRunner.idle(500);
		// The area list opens in its own window, so the tap searches that window's views rather
		// than the activity's.
		tap(topWindow(), "弋江区");
		AppRunner.idle(2000);
		AppRunner.screenshot(shop, "s2-shop");
		assertTrue(texts(shop).toString(), texts(shop).contains("温泉度假酒店双人套票"));
		// After 弋江区 is picked, only goods of that area remain.
		assertTrue(!texts(shop).contains("傻子瓜子家庭装"));
	}

	@Test
	public void signedInUserSeesOrdersAndCoupons() throws Exception {
		AppRunner.boot();
		signIn();
		Activity orders = AppRunner.openModule("order");
		AppRunner.screenshot(orders, "s2-order");
		assertTrue(texts(orders).toString(), texts(orders).contains("芜湖特产虾籽面礼盒") && texts(orders).contains("待付款"));
		// the row's last line, the price, is drawn whole
		TextView price = findText(orders.getWindow().getDecorView(), "总价：68");
		Rect drawn = new Rect();
		// The price is drawn whole when its visible rectangle exists and is as tall as the view
		// itself.
		assertTrue(price.getGlobalVisibleRect(drawn) && drawn.height() == price.getHeight());
		Activity coupons = AppRunner.openModule("coupon");
		AppRunner.screenshot(coupons, "s2-coupon");
		assertTrue(texts(coupons).toString(), texts(coupons).toString().contains("8806 1234 5678"));
	}

	@Test
	public void cardPackOpensACardItem() throws Exception {
		AppRunner.boot();
		Activity cards = AppRunner.openModule("wxcard");
		assertTrue(texts(cards).toString(), texts(cards).contains("便民服务"));
		tap(cards, "公交线路优化调整");
		Activity detail = next();
		// The card item passes its id to the detail screen, which loads the item's HTML with
		// loadDataWithBaseURL.
		assertEquals("121", detail.getIntent().getStringExtra("id"));
		String html = shadowOf(first(detail.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("五条线路调整走向方便市民出行"));
	}

	@Test
	public void signUpsOpenTheirPage() throws Exception {
		AppRunner.boot();
		Activity signups = AppRunner.openModule("baoming");
		AppRunner.screenshot(signups, "s2-baoming");
		assertTrue(texts(signups).toString(), texts(signups).contains("全部") && texts(signups).contains("我的"));
		tap(signups, "少儿书画大赛");
		// The sign-up page is checked only for the address passed in its "url" extra.
		Activity page = AppRunner.follow(5000);
		assertEquals("http://localhost:8766/page/baoming_2", page.getIntent().getStringExtra("url"));
	}

	@Test
	public void tourismAreaAndSpot() throws Exception {
		AppRunner.boot();
		Activity travel = AppRunner.openModule("tourism");
		AppRunner.screenshot(travel, "s2-tourism");
		tap(travel, "方特旅游区");
		Activity area = next();
		AppRunner.screenshot(area, "s2-travelarea");
		tap(area, "景点");
		AppRunner.idle(1500);
		AppRunner.screenshot(area, "s2-travelarea2");
		// pulling the spots down to refresh shows each spot once
		first(area.getWindow().getDecorView(), ListViewLayout.class).onRefresh();
		AppRunner.idle(1500);
		assertEquals(1, Collections.frequency(texts(area), "方特梦幻王国"));
		tap(area, "方特梦幻王国");
		Activity spot = next();
		AppRunner.screenshot(spot, "s2-spot");
		assertTrue(texts(spot).toString(), texts(spot).toString().contains("以动漫与科幻为主题。"));
		// travel is the tourism screen opened earlier and is still usable for a second area.
		tap(travel, "镜湖风景区");
		Activity lake = next();
		tap(lake, "景点");
		AppRunner.idle(1500);
		tap(lake, "古城");
		assertTrue(texts(next()).toString().contains("芜湖古城保留了大量明清建筑。"));
	}

	@Test
	public void shakeShowsTheServersResult() throws Exception {
		AppRunner.boot();
		signIn();
		// The accelerometer is added before the module opens, as in the other shake test.
		SensorManager sm = accelerometer();
		Activity yao = AppRunner.openModule("yao");
		AppRunner.screenshot(yao, "s2-yao");
		// the hand picture shows
		assertNotNull(((ImageView) yao.findViewById(R.id.shake_hand)).getDrawable());
		shake(sm);
		AppRunner.idle(1500);
		assertTrue(dialog().toString(), dialog().contains("获得5积分"));
	}

	@Test
	public void shakeForCreditsAsADetail() throws Exception {
		AppRunner.boot();
		signIn();
		SensorManager sm = accelerometer();
		Activity module = AppRunner.openModule("news");
		ConfigureUtils.gotoDetail(module, "", "", "", "shakecoins#11");
		Activity shake = next();
		AppRunner.screenshot(shake, "s2-shakecoins");
		assertTrue(texts(shake).toString(), texts(shake).contains("芜湖新闻综合"));
		// a channel picked from either list is the one shaken for
		AppRunner.idle(1500);
		tap(shake, "芜湖生活频道");
		AppRunner.idle(1000);
		shake.findViewById(R.id.current_channel_layout).performClick();
		AppRunner.idle(1000);
		tap(shake, "芜湖新闻综合");
		AppRunner.idle(1000);
		assertEquals("芜湖新闻综合", ((TextView) shake.findViewById(R.id.current_channel_text)).getText().toString());
		shake(sm);
		AppRunner.idle(3000);
		assertTrue(dialog().toString(), dialog().contains("获得5积分"));
		// 确定 rolls the three-digit total on by the credits won
		int total = wheelTotal(shake);
		assertTrue(String.valueOf(total), total >= 100);
		ShadowDialog.getLatestDialog().findViewById(R.id.shake_result_button).performClick();
		AppRunner.idle(1500);
		AppRunner.screenshot(shake, "s2-shakecoins-won");
		assertEquals(total + 5, wheelTotal(shake));
	}

	/** The total that the score wheels show, a digit a wheel. */
	private static int wheelTotal(Activity a) {
		// Each wheel's current item index is taken as its digit, most significant first: wheels at
		// 1, 2, 0 give ((0·10+1)·10+2)·10+0 = 120. A layout with no wheels gives 0.
		ViewGroup wheels = (ViewGroup) a.findViewById(R.id.wheels_layout);
		int total = 0;
		for (int i = 0; i < wheels.getChildCount(); i++) {
			total = total * 10 + ((WheelView2) wheels.getChildAt(i)).getCurrentItem();
		}
		return total;
	}
}
