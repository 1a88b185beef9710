/*
 * Drives the news module and the screens it leads to under Robolectric against a local CityServer:
 * the column list with its slides, paging and read marks, the detail page and its picture and
 * video calls, comments, favourites, sharing and photo sets. The server is started afresh from its
 * default data before every test, and the first test serves an altered copy of that data on the
 * same port. The private helpers work on the live view tree: list finds a column's ListViewLayout
 * by its tab title, find and clickable locate the view that takes a tap, pull and clickFooter act
 * out gestures, and html, next and lastToast read back what the app did. next keeps the started
 * activity under a controller, so a test can pause and resume it and see the screen reload.
 */
package com.zenbefen.android.main;

import static com.zenbefen.android.main.AppRunner.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.detail.PhotosDetailActivity;
import com.zenbefen.android.main.detail.TextDetailActivityNew;
import com.zenbefen.android.main.detail.VideoPlayerActivity2;
import com.zenbefen.android.main.detail.WebActivity;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.pub_module.ImageViewerActivity;
import com.zenbefen.android.main.share.ShareActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.zenbefen.android.main.xlistview.XListView;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CityServer;

/** The news list, its detail, comments, favourites, sharing and photo sets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsTest {

	/** Each test starts from the server's own data (what an earlier test sent is gone). */
	@Before
	public void server() throws Exception {
		// Runs before every test, so data sent to the server by an earlier test does not carry
		// over.
		AppRunner.startServer(CityServer.DEFAULT_DATA);
	}

	@Test
	public void newsListShowsColumnsSlidesAndPagesOfTheChosenColumn() throws Exception {
		// the data with 21 more items in the column 民生, so that it has a second page of 20
		File data = File.createTempFile("news", ".json");
		// The temporary data file is removed when the JVM exits.
		data.deleteOnExit();
		JsonObject root;
		// The default data is parsed into a tree, which the test edits and writes back to the file
		// twice.
		try (Reader r = Files.newBufferedReader(Paths.get(CityServer.DEFAULT_DATA), StandardCharsets.UTF_8)) {
			root = JsonParser.parseReader(r).getAsJsonObject();
		}
		JsonArray news = root.getAsJsonObject("collections").getAsJsonArray("news");
		JsonObject sample = null;
		// Takes the first news item in list order whose column_id is "13"; each copy made from it
		// keeps that column.
		for (int i = 0; sample == null; i++) {
			sample = "13".equals(news.get(i).getAsJsonObject().get("column_id").getAsString()) ? news.get(i).getAsJsonObject() : null;
		}
		// Adds 21 copies with ids 901 to 921 and titles 民生快讯1 to 民生快讯21, appended after the
		// existing items.
		for (int i = 1; i <= 21; i++) {
			JsonObject item = sample.deepCopy();
			item.addProperty("id", String.valueOf(900 + i));
			item.addProperty("title", "民生快讯" + i);
			news.add(item);
		}
		Files.write(data.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
		// Serves the altered file on the app's port, so the app fetches these items from here on.
		CityServer.start(AppRunner.port(), data);

		AppRunner.boot();
		Activity module = AppRunner.openModule("news");
		View screen = module.getWindow().getDecorView();
		List<String> texts = AppRunner.texts(screen);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("要闻", "本地", "民生")));
		// the column's leading slide items are the slide pictures, the others its rows
		ListViewLayout first = list(screen, "要闻");
		assertEquals(View.VISIBLE, first.getHeaderView().getVisibility());
		// the column bar lies over the top of the list (which keeps room for it), not above it
		assertTrue(AppRunner.top(first.getListView()) < AppRunner.top(module.findViewById(R.id.tab_layout)));
		// Five rows are left in the first column once its leading items have gone to the slide
		// header.
		assertEquals(5, first.getAdapter().getCount());
		assertEquals("地铁一号线完成全线试运行", title(first, 0));

		find(screen, "民生").performClick();
		AppRunner.idle(1500);
		ListViewLayout other = list(screen, "民生");
		// A page holds 20 rows, so the column shows only 20 before the footer is used.
		assertEquals(20, other.getAdapter().getCount());
		assertEquals("公交线路优化调整", title(other, 0));
		// the footer asks for the next page
		other.getListView().setSelection(other.getAdapter().getCount());
		AppRunner.idle(300);
		clickFooter(other.getListView());
		AppRunner.idle(1500);
		// The second page brings the 4 rows that were left, so 20 + 4 = 24, and the copy appended
		// last ends the list at index 23.
		assertEquals(24, other.getAdapter().getCount());
		assertEquals("民生快讯21", title(other, 23));

		// a tapped row opens its text; the list marks it read once refreshed
		View row = clickable(find(screen, "地铁一号线完成全线试运行"));
		row.performClick();
		Activity detail = AppRunner.follow(3000);
		assertEquals(TextDetailActivityNew.class, detail.getClass());
		AppRunner.idle(1500);
		assertTrue(html(detail).contains("地铁一号线完成全线试运行"));
		// Pulling down refreshes the first column; once it is reloaded, only the row that was
		// opened carries the read mark.
		pull(first.getListView());
		AppRunner.idle(1500);
		assertFalse(AppRunner.texts(screen).contains("正在加载..."));
		assertEquals("地铁一号线完成全线试运行", title(first, 0));
		assertTrue(((NewsBean) first.getAdapter().getItem(0)).isRead());
		assertFalse(((NewsBean) first.getAdapter().getItem(1)).isRead());

		// a first column that is a link opens its page once, and a return to the columns stays there
		root.getAsJsonObject("collections").getAsJsonArray("columns").get(0).getAsJsonObject().addProperty("linkUrl", "http://localhost:8766/page/share");
		Files.write(data.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
		CityServer.start(AppRunner.port(), data);
		// Clears earlier starts, so that the next started activity read below is the one that
		// getoNewModel asks for.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Asks the app to open the news module the way a menu does; the intent it starts is then
		// built into a real activity.
		ConfigureUtils.getoNewModel(RuntimeEnvironment.getApplication(), "", "", "news", "", "");
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<? extends Activity> linked = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
		AppRunner.idle(2000);
		// The linked first column starts WebActivity, and the null that follows shows it started
		// exactly once.
		assertEquals(WebActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Leaving the screen and coming back must not open the page again.
		linked.pause().resume();
		AppRunner.idle(1000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void singleCardAndListCardModulesShowTheItems() throws Exception {
		AppRunner.boot();
		Activity pager = AppRunner.openModule("pager");
		List<String> texts = AppRunner.texts(pager.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("城市新区建设全面提速"));
		assertTrue(texts.toString(), texts.contains("1/13"));
		Activity cards = AppRunner.openModule("listcard");
		texts = AppRunner.texts(cards.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("城市新区建设全面提速"));
		assertTrue(texts.toString(), texts.contains("一批重点项目集中开工，新区面貌日新月异。"));
		assertTrue(texts.toString(), texts.contains("滨江公园改造完成对市民开放"));
	}

	@Test
	public void newsDetailShowsTextPicturesAndVideo() throws Exception {
		// The detail screen runs here with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppRunner.boot();
		Activity module = AppRunner.openModule("news");
		Activity detail = AppRunner.openDetail(module, "news", "102", "滨江公园改造完成对市民开放");
		AppRunner.idle(2000);
		String html = html(detail);
		assertTrue(html, html.contains("<h1>滨江公园改造完成对市民开放</h1>"));
		assertTrue(html, html.contains("城市日报"));
		assertTrue(html, html.contains("要闻记者从有关部门获悉"));
		// The page hands taps on its picture and its video to the app through JavaScript calls to
		// openImageUrl and openVideoUrl.
		assertTrue(html, html.contains("openImageUrl('http://localhost:8766/pic/park102_0.png')"));
		assertTrue(html, html.contains("openVideoUrl('livmedia_1')"));
		assertTrue(html, html.contains("公园步道航拍"));

		// the page's taps on the picture and on the video
		Object page = shadowOf((WebView) detail.findViewById(com.alsavo.lib.R.id.webView)).getJavascriptInterface("news");
		page.getClass().getMethod("openImageUrl", String.class).invoke(page, "http://localhost:8766/pic/park102_0.png");
		Activity viewer = AppRunner.follow(3000);
		assertEquals(ImageViewerActivity.class, viewer.getClass());
		assertTrue(AppRunner.texts(viewer.getWindow().getDecorView()).contains("1/1"));
		page.getClass().getMethod("openVideoUrl", String.class).invoke(page, "livmedia_1");
		Activity player = AppRunner.follow(3000);
		assertEquals(VideoPlayerActivity2.class, player.getClass());
		assertEquals("http://localhost:8766/pic/park102.mp4",
				shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
	}

	@Test
	public void aSentCommentIsKeptAndShownInTheList() throws Exception {
		AppRunner.boot();
		Activity module = AppRunner.openModule("news");
		Activity detail = AppRunner.openDetail(module, "news", "101", "城市新区建设全面提速");
		// the comment count of the item, as the server has it
		assertEquals("2", ((TextView) detail.findViewById(R.id.comment_list_count)).getText().toString());
		// Entry 2 of the detail's menu opens the comment list.
		menu(detail, 2).performClick();
		// The list is kept under a controller so that it can be paused and resumed after the new
		// comment is sent.
		ActivityController<?> listController = next(CommentListActivity.class);
		Activity list = (Activity) listController.get();
		AppRunner.idle(1500);
		List<String> texts = AppRunner.texts(list.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("新区变化真大！"));
		assertTrue(texts.toString(), texts.contains("期待早日建成。"));

		list.findViewById(R.id.comment_img).performClick();
		Activity create = AppRunner.follow(3000);
		assertEquals(CreateCommentActivity.class, create.getClass());
		// the send button is its own picture, reading 发表
		assertEquals(R.drawable.create_comment_submit, shadowOf(((ImageView) create.findViewById(R.id.comment_submit)).getDrawable()).getCreatedFromResId());
		// an empty comment is not sent
		create.findViewById(R.id.comment_submit).performClick();
		AppRunner.idle(500);
		assertEquals("请输入评论内容", lastToast());
		// An empty comment shows a toast and leaves the screen open; a sent one finishes the
		// screen.
		assertFalse(create.isFinishing());
		((EditText) create.findViewById(R.id.comment_edit_input)).setText("希望早日建成通车");
		create.findViewById(R.id.comment_submit).performClick();
		AppRunner.idle(1500);
		assertTrue(create.isFinishing());

		// Resuming the list makes it load again, and it now shows the comment that was just sent.
		listController.pause().resume();
		AppRunner.idle(1500);
		texts = AppRunner.texts(list.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("希望早日建成通车"));
	}

	@Test
	public void aFavouriteAddedOnTheDetailShowsInMyFavouritesUntilRemoved() throws Exception {
		AppRunner.boot();
		Activity module = AppRunner.openModule("news");
		Activity detail = AppRunner.openDetail(module, "news", "101", "城市新区建设全面提速");
		// Entry 0 of the menu adds the item to the favourites and confirms it with a toast.
		menu(detail, 0).performClick();
		assertEquals("收藏成功", lastToast());

		// the favourites from the main screen's user menu
		Activity main = Robolectric.buildActivity(MainSlideActivity.class).setup().get();
		AppRunner.idle(1000);
		main.findViewById(R.id.setting_faver_btn).performClick();
		Activity favourites = AppRunner.follow(3000);
		assertEquals(FavoriteActivity.class, favourites.getClass());
		ListView favors = (ListView) favourites.findViewById(R.id.favor_listview);
		assertEquals(1, favors.getAdapter().getCount());
		assertTrue(AppRunner.texts(favors).contains("城市新区建设全面提速"));

		// a long press removes it
		favors.getOnItemLongClickListener().onItemLongClick(favors, favors.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle(300);
		assertEquals(0, favors.getAdapter().getCount());
		assertTrue(AppRunner.texts(favourites.getWindow().getDecorView()).contains("还没有收藏"));
	}

	@Test
	public void sharingReportsThatTheSignInDidNotComplete() throws Exception {
		AppRunner.boot();
		Activity module = AppRunner.openModule("news");
		Activity detail = AppRunner.openDetail(module, "news", "101", "城市新区建设全面提速");
		menu(detail, 1).performClick();
		Activity share = AppRunner.follow(3000);
		assertEquals(ShareActivity.class, share.getClass());
		String text = ((EditText) share.findViewById(R.id.comment_share_input_et)).getText().toString();
		assertTrue(text, text.startsWith("城市新区建设全面提速"));

		ViewGroup plats = (ViewGroup) share.findViewById(R.id.share_plat_layout);
		// Two share platforms are shown; each tap toasts its platform name (taken from the view's
		// content description) followed by 分享未完成, and the share screen stays open.
		assertEquals(2, plats.getChildCount());
		for (int i = 0; i < plats.getChildCount(); i++) {
			String name = plats.getChildAt(i).getContentDescription().toString();
			plats.getChildAt(i).performClick();
			AppRunner.idle(300);
			assertEquals(name + "分享未完成", lastToast());
		}
		assertFalse(share.isFinishing());
	}

	@Test
	public void aPhotoSetShowsItsPictures() throws Exception {
		AppRunner.boot();
		Activity module = AppRunner.openModule("news");
		Activity photos = AppRunner.openDetail(module, "tuji", "201", "图集：城市夜景");
		assertEquals(PhotosDetailActivity.class, photos.getClass());
		List<String> texts = AppRunner.texts(photos.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("江边灯光秀"));
		assertTrue(texts.toString(), texts.contains("1/3"));
	}

	// --- helpers: finding what the screen shows, and a user's gestures

	/** The news list of the column with that title. */
	private static ListViewLayout list(View view, String column) {
		// Depth-first search for the first ListViewLayout whose tab title equals the column name,
		// in child order.
		if (view instanceof ListViewLayout && column.equals(((ListViewLayout) view).getTab().getTitle())) {
			return (ListViewLayout) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListViewLayout found = list(((ViewGroup) view).getChildAt(i), column);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Row indexes go through the adapter, so they count the column's rows rather than the visible
	 * children.
	 */
	private static String title(ListViewLayout list, int row) {
		return ((NewsBean) list.getAdapter().getItem(row)).getTitle();
	}

	private static View find(View view, String text) {
		// isShown also checks the ancestors, so a text inside a hidden column is skipped even
		// though its subtree is still searched.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view that takes a tap on this one (the row a title sits in). */
	private static View clickable(View view) {
		// Climbs from the view itself to the first ancestor that has a click listener.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static void clickFooter(ListView list) {
		// The last child is the footer only while the list is scrolled to its end.
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(XListView list) {
		// Every event uses t as both its down time and its event time; the eight moves go from 150
		// to 500 in steps of 50, a 400-pixel pull below the touch at 100, and the release happens
		// at 500.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 500; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	private static String html(Activity detail) {
		// Reads the data of the last loadDataWithBaseURL call, which is how the detail screen puts
		// its HTML into the WebView whose id comes from the com.alsavo.lib resources.
		return shadowOf((WebView) detail.findViewById(com.alsavo.lib.R.id.webView)).getLastLoadDataWithBaseURL().data;
	}


	/** The activity the app asked to start, kept under a controller so that it can be left and resumed. */
	private static ActivityController<?> next(Class<? extends Activity> expected) throws Exception {
		// Checks that the started activity is the one expected before building it from the same
		// intent and running it through setup.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** The text of the app's last toast (its own toast view). */
	private static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts carry their own view, so the text is read from its R.id.content
		// TextView.
		return ((TextView) toast.getView().findViewById(R.id.content)).getText().toString();
	}
}
