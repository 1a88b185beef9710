/*
 * Robolectric tests that boot the app against a local CityServer, started once for the class, and
 * check its web pages, contributions, magazine, weibo, phone, road and push modules and its pay
 * hook. Each test calls AppRunner.boot, opens a module with AppRunner.openModule and drives it as
 * a user would, through taps, direct calls on script interfaces, dialog buttons and faked activity
 * results. AppRunner.follow then yields the next activity the app starts. The helpers tapRow,
 * rowOf, clickable and tapChild find list rows by their visible text, toast reads the custom
 * toast's text, and loaded reads the URL the screen's first WebView last loaded. Native graphics
 * mode lets the photo test really compress and decode bitmaps.
 */
package com.zenbefen.android.main;

import static com.zenbefen.android.main.AppRunner.first;
import static com.zenbefen.android.main.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVOSCloud;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.alipay.Keys;
import com.zenbefen.android.main.bean.SubmitBean;
import com.zenbefen.android.main.avos.JumpActivity;
import com.zenbefen.android.main.avos.PushReceiver;
import com.zenbefen.android.main.detail.SubmitDetailActivity;
import com.zenbefen.android.main.detail.SubmitSendActivity;
import com.zenbefen.android.main.detail.WebActivity;
import com.zenbefen.android.main.pub_module.ImageViewerActivity;
import com.zenbefen.android.main.read.ReadArticleDetailActivity;
import com.zenbefen.android.main.read.ReadArticleListActivity;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CityServer;

/** Web pages, contributions, magazine, weibo, phones, road conditions, push, payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

	/**
	 * Runs once before any test, so every test in the class talks to the same server and its data.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppRunner.startServer(CityServer.DEFAULT_DATA);
	}


	/** Taps the row of the screen's list that shows the text, as a finger does. */
	private static void tapRow(Activity a, String text) throws Exception {
		// The row is found only among the children the list has laid out, so a row scrolled off
		// screen must first be brought into view.
		View row = rowOf(a, text);
		// A click listener on the row, or on a chain of single children below it, takes the tap
		// directly; otherwise the tap goes through the list's item click so the adapter's
		// OnItemClickListener gets the row's position and id.
		View own = clickable(row);
		if (own != null) {
			own.performClick();
		} else {
			AbsListView list = first(a.getWindow().getDecorView(), AbsListView.class);
			int pos = list.getPositionForView(row);
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		}
		// Lets posted work and any activity start that the tap triggers run before the caller
		// checks the result.
		AppRunner.idle(300);
	}

	/** The row of the screen's list that shows the text. */
	private static View rowOf(Activity a, String text) {
		// Only the list's current children are searched, not its whole adapter, which is why the
		// contribution test scrolls with setSelection before looking for the new item.
		AbsListView list = first(a.getWindow().getDecorView(), AbsListView.class);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + AppRunner.texts(list));
	}

	/**
	 * Descends only while a group has exactly one child; a view without a listener that is a leaf,
	 * or a group with zero or several children, yields null.
	 */
	private static View clickable(View v) {
		if (v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 1) {
			return clickable(((ViewGroup) v).getChildAt(0));
		}
		return null;
	}

	/** The text of the app's last toast (CustomToast). */
	private static String toast() {
		// Works only for toasts built with a custom view holding a TextView with id content, as
		// the app's CustomToast is.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
	}

	private static String loaded(Activity a) {
		// Reads the first WebView in the decor view, which is the module's page on these screens.
		return shadowOf(first(a.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	@Test
	public void webModuleLoadsItsPageAndItsLinksOpenInWebActivity() throws Exception {
		AppRunner.boot();
		Activity module = AppRunner.openModule("aboutus");
		// The module's page must be the web URL configured for the module id aboutus.
		assertEquals(ConfigureUtils.getConfigureSignData("aboutus").getWebUrl(), loaded(module));
		WebView web = first(module.getWindow().getDecorView(), WebView.class);
		// a phone link asks to dial, as an outlink does, and opens no page
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:05539876543"));
		assertTrue(AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("拨打电话"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		String link = "http://localhost:8766/page/weibo1101";
		// A normal link is also taken over by the client, which then starts a WebActivity for it
		// instead of loading it in place.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Activity page = AppRunner.follow(5000);
		assertEquals(WebActivity.class, page.getClass());
		assertEquals(link, loaded(page));
		// the page's script asks to dial: the confirm dialog's two buttons share its row
		WebView pageView = first(page.getWindow().getDecorView(), WebView.class);
		((WebActivity.MyJavaScript) shadowOf(pageView).getJavascriptInterface("android")).makeTelephone("05531234567");
		// Calling the interface registered under the name android stands in for the page's script;
		// the idle lets the dialog appear.
		AppRunner.idle(300);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(AppRunner.texts(dialog).toString(), AppRunner.texts(dialog).containsAll(Arrays.asList("拨打电话", "05531234567", "拨打", "取消")));
		Button call = first(dialog, Button.class);
		// A positive width shows the call button was laid out in the row beside 取消 rather than
		// squeezed to nothing.
		assertTrue(call.getWidth() > 0);
		call.performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// ACTION_CALL dials without the user pressing call again, so the manifest must request
		// CALL_PHONE, as checked next.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:05531234567", dial.getDataString());
		// such a call needs its permission, which the app asks for
		assertTrue(Arrays.asList(page.getPackageManager().getPackageInfo(page.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
				.contains("android.permission.CALL_PHONE"));
	}

	@Test
	public void contributionSentIsKeptAndShownInTheListAndItsDetail() throws Exception {
		AppRunner.boot();
		Activity edit = AppRunner.openModule("contributeedit");
		// The first button on the edit screen opens SubmitSendActivity.
		first(edit.getWindow().getDecorView(), Button.class).performClick();
		Activity send = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(SubmitSendActivity.class, send.getClass());
		// the sorts the server holds are the tabs
		assertTrue(texts(send).toString(), texts(send).containsAll(Arrays.asList("城市管理", "交通出行", "民生求助")));
		View sendMenu = ((BaseSimpleActivity) send).actionBar.findViewById(R.id.actionbar_actions);
		// The send action is the last child of the action bar's action strip.
		sendMenu = ((ViewGroup) sendMenu).getChildAt(((ViewGroup) sendMenu).getChildCount() - 1);
		// nothing written: nothing is sent, the screen says why
		sendMenu.performClick();
		AppRunner.idle(500);
		// An empty text stops the send at the check, so the screen stays open.
		assertEquals("请输入报料内容", toast());
		assertFalse(send.isFinishing());
		// a photo from the album: the picked file is shown in its slot
		File photo = new File(send.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		send.findViewById(R.id.submit_send_photo_btn).performClick();
		// Item 1 of the photo source dialog is the album, which is started for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		// Returning the file's URI as the pick result makes the screen load that file into the
		// first photo slot.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertNotNull(((BitmapDrawable) ((ImageView) send.findViewById(R.id.submit_send_photo1)).getDrawable()).getBitmap());
		((EditText) send.findViewById(R.id.submit_content_edit)).setText("人行道井盖缺失");
		sendMenu.performClick();
		AppRunner.idle(2000);
		// After the text is set the send goes through to the server, the toast confirms it and the
		// screen closes.
		assertEquals("报料成功", toast());
		assertTrue(send.isFinishing());

		// The list is reopened so it is fetched from the server with the new item.
		Activity list = AppRunner.openModule("contribute");
		assertTrue(texts(list).toString(), texts(list).contains("XX路与YY路交叉口路灯已坏三天。"));
		tapRow(list, "XX路与YY路交叉口路灯已坏三天。");
		Activity detail = AppRunner.follow(5000);
		AppRunner.idle(2000);
		assertEquals(SubmitDetailActivity.class, detail.getClass());
		assertTrue(texts(detail).toString(), texts(detail).contains("已转交相关部门"));

		// the new item, further down: its time, and the photo that was sent, as the server serves it
		AbsListView rows = first(list.getWindow().getDecorView(), AbsListView.class);
		// Selecting the last position scrolls the new item into the laid-out children that rowOf
		// searches.
		rows.setSelection(rows.getCount() - 1);
		AppRunner.idle(300);
		View row = rowOf(list, "人行道井盖缺失");
		assertTrue(AppRunner.texts(row).toString(), AppRunner.texts(row).toString().contains("今天"));
		assertTrue(row.findViewById(R.id.submit_list_img_1).isShown());
		// The row's bean gives the URL the server stores for the first photo; downloading it and
		// comparing bytes proves the upload arrived unchanged.
		String url = ((SubmitBean) rows.getItemAtPosition(rows.getPositionForView(row))).getPicsList().get(0);
		File served = new File(send.getCacheDir(), "served.png");
		Files.copy(new URL(url).openStream(), served.toPath());
		assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(served.toPath())));
		tapRow(list, "人行道井盖缺失");
		Activity sentDetail = AppRunner.follow(5000);
		AppRunner.idle(2000);
		// One photo was sent, so the detail's image layout holds exactly one child.
		assertEquals(1, ((ViewGroup) sentDetail.findViewById(R.id.submit_detail_img_layout)).getChildCount());
	}

	@Test
	public void magazineIssueOpensItsArticlesAndAnArticle() throws Exception {
		AppRunner.boot();
		Activity read = AppRunner.openModule("read");
		assertTrue(texts(read).toString(), texts(read).contains("城市月刊 12期"));
		tapRow(read, "城市月刊 12期");
		// A longer wait than elsewhere allows for the issue screen to fetch its articles and
		// cover.
		Activity issue = AppRunner.follow(8000);
		AppRunner.idle(1500);
		assertEquals(ReadArticleListActivity.class, issue.getClass());
		// the issue's cover, kept on the device
		assertNotNull(((BitmapDrawable) ((ImageView) issue.findViewById(R.id.read_header_img)).getDrawable()).getBitmap());
		assertTrue(texts(issue).toString(), texts(issue).contains("封面故事：江城新貌"));
		// Articles are children of an expandable list, so tapChild is used instead of tapRow.
		ExpandableListView el = (ExpandableListView) issue.findViewById(R.id.read_article_list_elist);
		tapChild(el, "封面故事：江城新貌");
		Activity article = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(ReadArticleDetailActivity.class, article.getClass());
		// the article page (an asset) is filled by its script from what the server holds
		article.getAssets().open("readpage.html").close();
		ReadArticleDetailActivity.MyJavaScriptInterface page = (ReadArticleDetailActivity.MyJavaScriptInterface)
				shadowOf(first(article.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("news");
		assertEquals("封面故事：江城新貌", page.getTitle());
		assertTrue(page.getBody(), page.getBody().contains("本期封面走进江城新貌，记录城市的变化。"));
	}

	private static void tapChild(ExpandableListView el, String text) {
		for (int i = 0; i < el.getChildCount(); i++) {
			View row = el.getChildAt(i);
			if (AppRunner.texts(row).contains(text)) {
				// getChildAt counts from the first visible row, so the flat position adds
				// getFirstVisiblePosition; the expandable list then routes the click to a group or
				// child by that flat position.
				int pos = el.getFirstVisiblePosition() + i;
				el.performItemClick(row, pos, el.getItemIdAtPosition(pos));
				return;
			}
		}
		// Only laid-out rows are searched, so an article below the visible area is reported
		// missing.
		throw new AssertionError("no " + text);
	}

	@Test
	public void weiboEntryOpensItsPage() throws Exception {
		AppRunner.boot();
		Activity weibo = AppRunner.openModule("weibo");
		assertTrue(texts(weibo).toString(), texts(weibo).contains("@城市交警"));
		tapRow(weibo, "@城市交警");
		Activity page = AppRunner.follow(5000);
		assertEquals(WebActivity.class, page.getClass());
		// The entry opens a WebActivity on the page the server lists for it.
		assertEquals("http://localhost:8766/page/weibo1102", loaded(page));
	}

	@Test
	public void usefulPhoneOffersToDialItsNumber() throws Exception {
		AppRunner.boot();
		Activity phones = AppRunner.openModule("telephone");
		assertTrue(texts(phones).toString(), texts(phones).contains("急救中心"));
		tapRow(phones, "急救中心");
		// Tapping a phone row opens a confirm dialog rather than dialing at once; its message
		// carries the number.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("120"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(200);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The positive button starts ACTION_DIAL, which only fills in the dialer and needs no call
		// permission.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:120", call.getDataString());
	}

	@Test
	public void roadConditionShowsItsPhoto() throws Exception {
		AppRunner.boot();
		Activity road = AppRunner.openModule("road");
		assertTrue(texts(road).toString(), texts(road).contains("道路施工，请绕行。"));
		tapRow(road, "中山路");
		// The road row starts ImageViewerActivity itself, with the photo's URL in the url extra.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("url"), next.getStringExtra("url").contains("road1302.png"));
	}

	@Test
	public void pushMessageOpensItsContent() throws Exception {
		AppRunner.boot();
		Application app = RuntimeEnvironment.getApplication();
		// push_type "avos": MainApplication starts AVOS; the push service hands PushReceiver its broadcast
		AVOSCloud.initialize(app, "", "");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent other = new Intent("com.avos.UPDATE_STATUS");
		// A packagename that is not this app's makes the receiver post nothing, hence the empty
		// notification manager.
		other.putExtra("com.avos.avoscloud.Data", "{\"packagename\":\"com.other.app\",\"alert\":\"x\",\"module_id\":\"news\",\"id\":\"101\"}");
		new PushReceiver().onReceive(app, other);
		assertEquals(0, shadowOf(nm).size());

		Intent push = new Intent("com.avos.UPDATE_STATUS");
		push.putExtra("com.avos.avoscloud.Data", "{\"packagename\":\"" + app.getPackageName()
				+ "\",\"title\":\"城市通\",\"alert\":\"地铁一号线完成全线试运行\",\"module_id\":\"news\",\"id\":\"103\"}");
		new PushReceiver().onReceive(app, push);
		// A message for this package is posted under notification id 110 with the alert as its
		// text.
		Notification n = shadowOf(nm).getNotification(110);
		assertNotNull(n);
		assertEquals("地铁一号线完成全线试运行", shadowOf(n).getContentText().toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// Launching the saved intent in JumpActivity forwards to the detail activity that
		// ConfigureUtils.details maps to the module id news, with the id 103.
		Robolectric.buildActivity(JumpActivity.class, tap).setup();
		Activity detail = AppRunner.follow(5000);
		AppRunner.idle(2000);
		assertEquals(ConfigureUtils.details.get("news"), detail.getClass());
		// The detail shows the fetched article through loadDataWithBaseURL, so its HTML holds the
		// body text.
		String html = shadowOf((WebView) detail.findViewById(com.alsavo.lib.R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("试运行期间各项指标运行平稳。"));
	}

	@Test
	public void alipayFromAPageReportsNotPaid() throws Exception {
		AppRunner.boot();
		// a merchant configured (api/aliPay); the page asks to pay order 2001 through its script hook
		Keys.DEFAULT_PARTNER = Keys.DEFAULT_SELLER = Keys.PRIVATE = Keys.PUBLIC = "merchant";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra("url", "http://localhost:8766/page/creditsshop");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = first(web.getWindow().getDecorView(), WebView.class);
		// a page's script reaches the pay hooks
		assertTrue(WebActivity.MyJavaScript.class.getMethod("hgPay", String.class, String.class).isAnnotationPresent(JavascriptInterface.class));
		assertTrue(WebActivity.MyJavaScript.class.getMethod("appALiPay", String.class).isAnnotationPresent(JavascriptInterface.class));
		assertTrue(WebActivity.MyJavaScript.class.getMethod("appWXPay", String.class).isAnnotationPresent(JavascriptInterface.class));
		((WebActivity.MyJavaScript) shadowOf(view).getJavascriptInterface("android")).appALiPay("2001");
		Activity result = AppRunner.follow(5000);
		AppRunner.idle(500);
		assertEquals("支付失败", toast());
		assertEquals(WebActivity.class, result.getClass());
		assertEquals("http://localhost:8766/page/pay_fail", loaded(result));
	}
}
