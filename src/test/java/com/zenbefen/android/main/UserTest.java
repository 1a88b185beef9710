package com.zenbefen.android.main;

import static com.zenbefen.android.main.AppRunner.first;
import static com.zenbefen.android.main.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.setting.AboutActivity;
import com.zenbefen.android.main.setting.BgManagerActivity;
import com.zenbefen.android.main.setting.FeedBackActivity;
import com.zenbefen.android.main.setting.InvitePersonActivity;
import com.zenbefen.android.main.setting.RecommendPersonActivity;
import com.zenbefen.android.main.setting.SettingForCZActivity;
import com.zenbefen.android.main.setting.SettingForNewActivity;
import com.zenbefen.android.main.setting.SettingForZakerActivity;
import com.zenbefen.android.main.setting.UserCenterActivityForNewWX;
import com.zenbefen.android.main.setting.UserCenterActivityForWX;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.user.MessageActivity;
import com.zenbefen.android.main.user.MessageDetailActivity;
import com.zenbefen.android.main.user.MyJiFenActivity;
import com.zenbefen.android.main.user.UpdateInfoActivity2;
import com.zenbefen.android.main.user.e.RegisterActivity;
import com.zenbefen.android.main.user.mobile.CheckPhoneActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.CityServer;

/** Login, user centres, messages, credits, settings, feedback, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserTest {

	/** Each test starts from the server's own data and the app's start, signed out as the user centre's logout leaves it. */
	@Before
	public void bootSignedOut() throws Exception {
		AppRunner.startServer(CityServer.DEFAULT_DATA);
		AppRunner.boot();
		FinalDb.create(RuntimeEnvironment.getApplication(), Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, null)
				.deleteByWhere(UserBean.class, null);
		Variable.SETTING_USER_TOKEN = "";
	}

	/** The login screen that the user centre opens refuses a wrong password, saying why, and signs the seeded user in. */
	@Test
	public void loginSignsInTheSeededUserAndTheUserCentreShowsTheName() throws Exception {
		Activity mine = AppRunner.openModule("czuser");
		assertFalse(texts(mine).contains("城市通用户"));
		mine.findViewById(R.id.user_info_layout).performClick();
		Activity login = AppRunner.follow(3000);
		assertEquals(LoginActivity.class, login.getClass());
		AppRunner.idle(1000);
		type(login, R.id.login_name_et, "城市通用户");
		type(login, R.id.login_pwd_et, "654321");
		login.findViewById(R.id.login_btn).performClick();
		AppRunner.idle(1500);
		assertTrue(toasts().toString(), toasts().contains("用户名或密码错误"));
		assertEquals("", Variable.SETTING_USER_TOKEN);
		assertFalse(login.isFinishing());
		type(login, R.id.login_pwd_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		AppRunner.idle(1500);
		assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
		assertTrue(login.isFinishing());
		resume(mine);
		assertTrue(texts(mine).toString(), texts(mine).contains("城市通用户"));
	}

	/** Third-party platforms are stand-ins that do not complete; the phone platform signs in with the code sent. */
	@Test
	public void thirdPartyLoginIsNotCompletedAndPhoneLoginSignsIn() throws Exception {
		Activity login = openLogin();
		click(login, "QQ");
		assertTrue(toasts().toString(), toasts().contains("QQ登录未完成"));
		assertEquals("", Variable.SETTING_USER_TOKEN);
		click(login, "手机");
		Activity phone = AppRunner.follow(3000);
		assertEquals(CheckPhoneActivity.class, phone.getClass());
		type(phone, R.id.check_phone_mobile_et, "13800000000");
		phone.findViewById(R.id.check_phone_send_btn).performClick();
		AppRunner.idle(1000);
		assertTrue(toasts().toString(), toasts().contains("验证码已发送"));
		type(phone, R.id.check_phone_code_et, "1357");
		phone.findViewById(R.id.check_phone_ok_btn).performClick();
		AppRunner.idle(1000);
		assertTrue(toasts().toString(), toasts().contains("手机号或验证码错误"));
		type(phone, R.id.check_phone_code_et, "2468");
		phone.findViewById(R.id.check_phone_ok_btn).performClick();
		AppRunner.idle(1000);
		assertEquals("城市通用户", Variable.SETTING_USER_NAME);
		assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
		// the detail key opens the same screen
		assertEquals(CheckPhoneActivity.class, AppRunner.openDetail(login, "shouji_login", "1", "手机登录").getClass());
		// the GZ template's login screen: Tencent Weibo's sign-in does not complete either
		Variable.SETTING_USER_TOKEN = "";
		ConfigureUtils.userTemplateSet = "templateset3";
		click(openLogin(), "腾讯微博");
		AppRunner.idle(1000);
		assertTrue(toasts().toString(), toasts().contains("授权失败"));
		assertEquals("", Variable.SETTING_USER_TOKEN);
	}

	/** Registration from the login screen keeps the new user (signed in) and refuses a taken number. */
	@Test
	public void registrationSignsInTheNewUserAndRefusesATakenName() throws Exception {
		Activity login = openLogin();
		login.findViewById(R.id.register_btn).performClick();
		Activity register = AppRunner.follow(3000);
		assertEquals(RegisterActivity.class, register.getClass());
		type(register, R.id.register_mobile_et, "13900000001");
		type(register, R.id.register_pwd_et, "abc123");
		type(register, R.id.register_verify_et, "2468");
		register.findViewById(R.id.register_btn).performClick();
		AppRunner.idle(1500);
		assertEquals("13900000001", Variable.SETTING_USER_NAME);
		assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
		// the server kept the user: the same number can't register again, and it signs in with its password
		Activity again = start(RegisterActivity.class);
		type(again, R.id.register_mobile_et, "13900000001");
		type(again, R.id.register_pwd_et, "abc123");
		type(again, R.id.register_verify_et, "2468");
		again.findViewById(R.id.register_btn).performClick();
		AppRunner.idle(1500);
		assertTrue(toasts().toString(), toasts().contains("该用户名已被注册"));
		signIn("13900000001", "abc123");
		assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
	}

	/** The three user centres show the signed-in user; check-in is kept by the server; the info screen opens. */
	@Test
	public void userCentresShowTheUserAndCheckInIsKept() throws Exception {
		signIn("城市通用户", "123456");
		Activity xz = AppRunner.openModule("xzuser");
		assertTrue(texts(xz).toString(), texts(xz).contains("城市通用户"));
		Activity gz = AppRunner.openModule("gzuser");
		assertTrue(texts(gz).toString(), texts(gz).contains("城市通用户"));
		// its push switch reads 已开启 / 已关闭, a picture each
		assertEquals(R.drawable.setting_push_on, shadowOf(((ImageView) gz.findViewById(R.id.btn_on_layout)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.setting_push_off, shadowOf(((ImageView) gz.findViewById(R.id.btn_off_layout)).getDrawable()).getCreatedFromResId());
		Activity cz = AppRunner.openModule("czuser");
		assertTrue(texts(cz).toString(), texts(cz).contains("签到"));
		cz.findViewById(R.id.user_center_check_tv).performClick();
		AppRunner.idle(1500);
		assertTrue(texts(cz).toString(), texts(cz).contains("已签到"));
		assertTrue(toasts().toString(), toasts().contains("签到成功，积分+5"));
		// kept by the server, with its credits: a user centre opened later shows both
		Activity wx = start(UserCenterActivityForNewWX.class);
		assertTrue(texts(wx).toString(), texts(wx).contains("已签到"));
		assertTrue(texts(wx).toString(), texts(wx).contains("125"));
		// a second check-in on the same day, from the other centre, is refused and the total stays
		Activity wxOld = start(UserCenterActivityForWX.class);
		wxOld.findViewById(R.id.ucenter_checkin).performClick();
		AppRunner.idle(1500);
		assertTrue(toasts().toString(), toasts().contains("签到失败！"));
		assertTrue(texts(wxOld).toString(), texts(wxOld).contains("积分：125"));
		cz.findViewById(R.id.user_info_layout).performClick();
		Activity info = AppRunner.follow(3000);
		assertEquals(UpdateInfoActivity2.class, info.getClass());
		assertEquals("城市通用户", ((EditText) info.findViewById(R.id.update_nick_et)).getText().toString());
		// a new nickname is the name that the centres show
		type(info, R.id.update_nick_et, "江城老用户");
		info.findViewById(R.id.update_save_btn).performClick();
		AppRunner.idle(1500);
		assertTrue(toasts().toString(), toasts().contains("修改成功"));
		Activity xzAgain = AppRunner.openModule("xzuser");
		assertTrue(texts(xzAgain).toString(), texts(xzAgain).contains("江城老用户"));
	}

	/** The message centre lists the server's messages and opens one. */
	@Test
	public void messageCentreListsTheMessagesAndOpensOne() throws Exception {
		Activity main = AppRunner.startToMain();
		Activity messages = AppRunner.openDetail(main, "messagecenter", "1", "消息中心");
		assertEquals(MessageActivity.class, messages.getClass());
		assertTrue(texts(messages).toString(), texts(messages).contains("系统升级通知"));
		// a pull to refresh shows each message once
		ListViewLayout list = first(messages.getWindow().getDecorView(), ListViewLayout.class);
		int rows = list.getAdapter().getCount();
		list.onRefresh();
		AppRunner.idle(1500);
		assertEquals(rows, list.getAdapter().getCount());
		click(messages, "系统升级通知");
		Activity detail = AppRunner.follow(3000);
		assertEquals(MessageDetailActivity.class, detail.getClass());
		assertTrue(texts(detail).toString(), texts(detail).contains("本周六凌晨系统维护两小时。"));
	}

	/** The credits centre lists the user's credit log; the credits shop opens its page. */
	@Test
	public void creditsCentreListsTheCreditLogAndTheShopOpens() throws Exception {
		signIn("城市通用户", "123456");
		Activity xz = AppRunner.openModule("xzuser");
		Activity credits = AppRunner.openDetail(xz, "creditscenter", "1", "我的积分");
		assertEquals(MyJiFenActivity.class, credits.getClass());
		List<String> texts = texts(credits);
		assertTrue(texts.toString(), texts.contains("当前积分：120"));
		assertTrue(texts.toString(), texts.contains("每日签到"));
		assertTrue(texts.toString(), texts.contains("报料被采用"));
		xz.findViewById(R.id.user_info_duihuan).performClick();
		Activity shop = AppRunner.follow(3000);
		assertTrue(shadowOf((WebView) find(shop, WebView.class)).getLastLoadedUrl().contains("/page/creditsshop?"));
	}

	/** The settings screen: push switched off, cache cleared, about page; the user centre finds no update. */
	@Test
	public void settingsSwitchPushClearCacheFindNoUpdateAndShowAbout() throws Exception {
		Activity cz = AppRunner.openModule("czuser");
		cz.findViewById(R.id.info_update_btn).performClick();
		AppRunner.idle(2000);
		assertTrue(toasts().toString(), toasts().contains(cz.getString(com.alsavo.lib.R.string.umeng_update_no_update)));
		cz.findViewById(R.id.info_settings_btn).performClick();
		Activity settings = AppRunner.follow(3000);
		assertEquals(SettingForCZActivity.class, settings.getClass());
		boolean push = Variable.IS_RECEIVE_NOTIFY;
		settings.findViewById(R.id.setting_notify_btn).performClick();
		assertEquals(!push, Variable.IS_RECEIVE_NOTIFY);
		assertEquals(!push, settings.findViewById(R.id.btn_on_layout).isShown());
		// the other settings screen tells push on from off
		Activity other = start(SettingForNewActivity.class);
		assertTrue(texts(other).toString(), texts(other).contains(push ? "已关闭" : "已开启"));
		other.findViewById(R.id.setting_notify_btn).performClick();
		assertTrue(texts(other).toString(), texts(other).contains(push ? "已开启" : "已关闭"));
		settings.findViewById(R.id.setting_clear_btn).performClick();
		AppRunner.idle(1500);
		assertEquals("0Byte", ((TextView) settings.findViewById(R.id.setting_clear_cache_size)).getText().toString());
		settings.findViewById(R.id.setting_aboutus_btn).performClick();
		Activity about = AppRunner.follow(3000);
		assertEquals(AboutActivity.class, about.getClass());
		assertTrue(shadowOf((WebView) find(about, WebView.class)).getLastLoadedUrl().contains("/page/about"));
	}

	/** Background choice, invite (the user's code from the server) and recommend (kept by the server). */
	@Test
	public void backgroundInviteAndRecommendScreens() throws Exception {
		signIn("城市通用户", "123456");
		Activity zaker = start(SettingForZakerActivity.class);
		zaker.findViewById(R.id.setting_bg_btn).performClick();
		Activity bg = AppRunner.follow(3000);
		assertEquals(BgManagerActivity.class, bg.getClass());
		GridView backgrounds = (GridView) find(bg, GridView.class);
		assertEquals(4, backgrounds.getCount()); // the built-in one and the server's three
		backgrounds.performItemClick(backgrounds.getChildAt(1), 1, 1);
		AppRunner.idle(2000);
		assertTrue(ConfigureUtils.getHomeBackground(), new File(ConfigureUtils.getHomeBackground()).exists());
		Activity cz = AppRunner.openModule("czuser");
		cz.findViewById(R.id.info_invite_btn).performClick();
		Activity invite = AppRunner.follow(3000);
		assertEquals(InvitePersonActivity.class, invite.getClass());
		AppRunner.idle(1000);
		assertTrue(texts(invite).toString(), texts(invite).contains("您的推广码是：CS0001"));
		Activity recommend = start(RecommendPersonActivity.class);
		type(recommend, R.id.user_tel, "13700000000");
		recommend.findViewById(R.id.edit_ok_recom_btn).performClick();
		AppRunner.idle(1000);
		assertTrue(toasts().toString(), toasts().contains("设置成功"));
		assertTrue(recommend.isFinishing());
	}

	/** Feedback sent is kept by the server and shows when the screen opens again. */
	@Test
	public void feedbackSentIsKeptAndShows() throws Exception {
		Activity settings = start(SettingForCZActivity.class);
		settings.findViewById(R.id.setting_feedback_btn).performClick();
		Activity feedback = AppRunner.follow(3000);
		assertEquals(FeedBackActivity.class, feedback.getClass());
		AppRunner.idle(1000);
		assertTrue(texts(feedback).toString(), texts(feedback).contains("希望增加夜间模式。"));
		type(feedback, R.id.et_msg, "公交查询能否加上末班车时间");
		feedback.findViewById(R.id.btn_send).performClick();
		AppRunner.idle(1500);
		assertTrue(toasts().toString(), toasts().contains("反馈成功,感谢你的参与!"));
		Activity again = start(FeedBackActivity.class);
		assertTrue(texts(again).toString(), texts(again).contains("公交查询能否加上末班车时间"));
	}

	// ---- steps a user takes ----

	private static Activity openLogin() throws Exception {
		Activity from = start(SettingForCZActivity.class);
		ConfigureUtils.goLoginActivity(from);
		Activity login = AppRunner.follow(3000);
		AppRunner.idle(1000);
		return login;
	}

	private static void signIn(String name, String password) throws Exception {
		Activity login = openLogin();
		type(login, R.id.login_name_et, name);
		type(login, R.id.login_pwd_et, password);
		login.findViewById(R.id.login_btn).performClick();
		AppRunner.idle(1500);
	}

	private static Activity start(Class<? extends Activity> cls) throws Exception {
		Activity a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
		AppRunner.idle(1500);
		return a;
	}

	/** The activity comes back to the front (after the screen it opened closed). */
	private static void resume(Activity a) throws Exception {
		Instrumentation i = new Instrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
		AppRunner.idle(1500);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the shown view that holds the text (or its row in a list). */
	private static void click(Activity a, String text) {
		View v = findText(a.getWindow().getDecorView(), text);
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.hasOnClickListeners()) {
				p.performClick();
				return;
			}
			if (p.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) p.getParent();
				int pos = list.getPositionForView(p);
				list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		throw new AssertionError("nothing to tap for " + text);
	}

	private static View findText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static View find(Activity a, Class<?> type) {
		List<View> all = new ArrayList<View>();
		all.add(a.getWindow().getDecorView());
		for (int i = 0; i < all.size(); i++) {
			if (type.isInstance(all.get(i))) {
				return all.get(i);
			}
			if (all.get(i) instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) all.get(i)).getChildCount(); j++) {
					all.add(((ViewGroup) all.get(i)).getChildAt(j));
				}
			}
		}
		return null;
	}

	/** The texts of the toasts shown so far (the app's own toasts, and the credits toast, carry their text in a view). */
	private static List<String> toasts() {
		List<String> out = new ArrayList<String>();
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			View v = t.getView();
			TextView content = v == null ? null : (TextView) (v.findViewById(R.id.content) != null ? v.findViewById(R.id.content) : v.findViewById(R.id.score_toast_text));
			out.add(content != null ? content.getText().toString() : String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		}
		return out;
	}
}
