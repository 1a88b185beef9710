/*
 * Drives the slide-out settings and user panel: it inflates one layout once, binds its views by
 * field name, wires the rows to one click handler and shows or hides rows from ConfigureUtils
 * flags. On each resume it shows the user cached in the local database, then refreshes that user
 * from the member service and rewrites the single stored UserBean row. Clicks open other screens,
 * switch push on or off through AVOS or JPush, check in, log out, check for updates, or run
 * ClearTask to wipe cached tables and images. Weather arrives through a Handler from
 * WeatherProcessor, and the inner GetFileSize helper measures the cache size shown in the panel.
 */
package com.zenbefen.android.main.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.PushService;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseFragment;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.bean.CheckInBean;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.DBReadedBean;
import com.zenbefen.android.main.bean.ReadArticleDetailBean;
import com.zenbefen.android.main.bean.ReadArticleListBean;
import com.zenbefen.android.main.bean.ReadMagazineBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.bean.WeatherBean;
import com.zenbefen.android.main.common.Constants;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.detail.WeatherActivity;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.guide.GuideActivity;
import com.zenbefen.android.main.setting.AboutActivity;
import com.zenbefen.android.main.setting.UserCenterActivity;
import com.zenbefen.android.main.setting.UserInfo;
import com.zenbefen.android.main.share.AccessTokenKeeper;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.RoundImageView;
import com.zenbefen.android.main.weather.WeatherProcessor;
import com.zenbefen.android.main.welcome.WelcomeActivity;
import com.slidingmenu.lib.SlidingMenu;
import com.tencent.connect.auth.QQAuth;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Serves as its own click listener, so onClick tells every wired row apart by view id.
 */
public class MenuFrameRightFragmentForWX extends
		BaseFragment implements View.OnClickListener {

	/**
	 * Each injected view field below is assigned by Injection.init in onCreateView from
	 * mContentView; they stay null until then, so nothing may use them before the view is created.
	 */
	@InjectByName
	private LinearLayout setting_weather_btn, settings_login_mark_btn,
			settings_user_bind_layout, setting_clear_btn, setting_notify_btn,
			setting_score_btn, setting_recommend_btn, setting_feedback_btn,
			setting_update_btn, setting_about_btn, setting_faver_btn,
			settings_checkin_btn, setting_guide;
	@InjectByName
	private TextView tv_weather, setting_weather, setting_version_name,
			setting_clear_cache_size, setting_support_name, user_center_name,
			user_center_login_mark, user_center_checkin_tv;

	@InjectByName
	private ImageView user_center_login_mark_img;

	@InjectByName
	private CheckBox setting_push;

	@InjectByName
	private RoundImageView user_center_head_img;
	@InjectByName
	private View setting_user_center;

	@InjectByName
	private View user_center_logout_btn;

	@InjectByName
	private View pb_loading;


	@InjectByName
	private TextView user_center_bind_tel_tv;

	/**
	 * Created with the fragment and used only to delay work by one second: the cache-size
	 * measurement in initData and the update-result toast.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set once weather data has been shown; until then a tap on the weather row retries loading
	 * instead of opening WeatherActivity.
	 */
	private boolean weatherIsLoad = false;
	/**
	 * Static, so the last measured size outlives this instance and a newly created panel shows it
	 * at once, before the delayed measurement replaces it.
	 */
	private static String TEMP_FILE_CACHE_SIZE = "0Byte";
	UserInfo user;
	/**
	 * 0 means a check-in is still allowed; filled from UserBean.getIsSign in showData2View and
	 * read by the check-in click.
	 */
	private int isSign;
	private String type;
	/**
	 * Current user from the database or the server; getUserInfo replaces it only when it is
	 * already non-null, and logout reads its type.
	 */
	private UserBean bean;

	public MenuFrameRightFragmentForWX() {
		super();
	}

	/**
	 * The SlidingMenu argument is not kept, so both constructors build the same fragment.
	 */
	public MenuFrameRightFragmentForWX(SlidingMenu slidingMenu) {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(mContext, "settings");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The view is built, injected and populated only on the first call; later calls reuse it
		// and skip init and initData.
		if (mContentView == null) {
			mContentView = inflater.inflate(
					R.layout.user_center_slide, null);
			Injection.init(this, mContentView);
			init();
			initData();
		}
		// A reused view may still be attached to the previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	private void checkLogin() {

		// An empty token counts as logged out: the login mark, logout and check-in rows are hidden
		// and the name and avatar are reset.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			settings_login_mark_btn.setVisibility(View.GONE);
			user_center_logout_btn.setVisibility(View.GONE);
			settings_checkin_btn.setVisibility(View.GONE);
			user_center_name.setText("");
			user_center_head_img.setImageResource(R.drawable.info_user_avatar);
		} else {
			settings_login_mark_btn.setVisibility(View.VISIBLE);
			user_center_logout_btn.setVisibility(View.VISIBLE);

			// Logged in, check-in is shown only if the configuration enables it.
			settings_checkin_btn.setVisibility(
					ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
		}
	}

	private void getUserFromDB() {
		// Looks up the cached row whose access_token equals the current token; with no match the
		// view keeps what it had.
		List<UserBean> beans = fdb.findAllByWhere(UserBean.class,
				"access_token='" + Variable.SETTING_USER_TOKEN + "'");
		if (beans != null && beans.size() > 0) {
			UserBean b = beans.get(0);
			if (b != null) {
				bean = b;
				type = bean.getType();
				showData2View(bean);
			} else {
				settings_login_mark_btn.setVisibility(View.GONE);
			}
		}
		// The server refresh runs whether or not a cached row was found.
		getUserInfo();
	}

	private void getUserInfo() {
		String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_member", "")
				+ "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					// Takes the first parsed user; an empty or unparsable response throws inside
					// this try, and the callback ends without touching the view or the database.
					UserBean ub = BaseJsonUtil.getSettingList(t).get(0);
					// With no cached user loaded from the database, the server result is discarded
					// and the login mark hidden.
					if (bean == null) {
						settings_login_mark_btn.setVisibility(View.GONE);
						return;
					} else {
						bean = ub;
						type = bean.getType();
						showData2View(bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				try {
					// The token is stamped onto the bean before saving so getUserFromDB can find
					// it next time; deleting all rows first keeps at most one UserBean stored.
					bean.setAccess_token(Variable.SETTING_USER_TOKEN);
					fdb.deleteByWhere(UserBean.class, null);
					fdb.save(bean);
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Distinguishes no network from a server or transport failure so the toast names
				// the right cause.
				if (!Util.isConnected()) {
					showToast(R.string.no_connection);
				} else {
					showToast(R.string.error_connection);
				}
			}
		});
	}

	private void initLoginMark(int imageId, String str) {
		user_center_login_mark_img.setImageResource(imageId);
		user_center_login_mark.setText(str);

	}

	@SuppressLint("NewApi") private void showData2View(UserBean bean) {
		if (!TextUtils.isEmpty(bean.getMember_name())) {
			user_center_name.setText(bean.getMember_name());
		}
		// Exposed globally for other screens that need to know whether the account has a password.
		Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
		// The login type picks the icon and label; any type other than sina, tencent, shouji or qq
		// falls back to the ordinary account mark.
		if (TextUtils.equals("sina", bean.getType())) {
			initLoginMark(R.drawable.settings_icon_sina, "通过新浪微博帐号登录");
		} else if (TextUtils.equals("tencent", bean.getType())) {
			initLoginMark(R.drawable.settings_icon_tengxun, "通过腾讯微博帐号登录");
		} else if (TextUtils.equals("shouji", bean.getType())) {
			initLoginMark(R.drawable.user_icon_info_phone_2x, "通过手机号码登录");
		} else if (TextUtils.equals("qq", bean.getType())) {
			initLoginMark(R.drawable.user_icon_info_qq_2x, "通过QQ帐号登录");
		} else {// 普通用户
			initLoginMark(R.drawable.user_icon_info_m2o_2x, "通过普通用户登录");
		}
		if (!TextUtils.isEmpty(bean.getAvatar())) {
			loader.displayImage(
					Util.getImageUrlByWidthHeight(bean.getAvatar(), 200, 200),
					user_center_head_img);
		}
		// A non-numeric sign value is treated as 0, so the check-in label becomes tappable again;
		// an empty value leaves isSign and the label unchanged.
		if (!TextUtils.isEmpty(bean.getIsSign())) {
			try {
				isSign = Integer.valueOf(bean.getIsSign());
			} catch (Exception e) {
				isSign = 0;
			}
			// Only the alpha differs between states: full opacity when a check-in is possible, 0.3
			// once done.
			if (isSign == 0) {
				user_center_checkin_tv.setText("签到");
				user_center_checkin_tv.setAlpha(1f);
				user_center_checkin_tv.setTextColor(Color.parseColor("#ffffff"));

			} else {
				user_center_checkin_tv.setText("已签到");
				user_center_checkin_tv.setAlpha(0.3f);
				user_center_checkin_tv.setTextColor(Color.parseColor("#ffffff"));

			}
		}
	}

	/**
	 * 设置用户名、头像和用户登陆标识
	 */
	private void setUserInfo() {
		// Without a user center the whole block and login mark are hidden; otherwise the login
		// state comes from AuthUtils rather than the local database.
		boolean isHashUserCneter = ConfigureUtils.isHasUserCenter();
		if (isHashUserCneter) {
			setting_user_center.setVisibility(View.VISIBLE);
			settings_login_mark_btn.setVisibility(View.VISIBLE);
			user = new AuthUtils().getLoginUserInfo(getActivity());
			if (user != null) {
				user_center_logout_btn.setVisibility(View.VISIBLE);
				try {
					user_center_name.setText(user.getNickName());
					// Here the types are sina_weibo and tencent_weibo; any other type keeps the
					// previous mark text and icon.
					if (user.getType().equals("sina_weibo")) {
						user_center_login_mark.setText("通过新浪微博登录");
						user_center_login_mark_img
								.setImageResource(R.drawable.settings_icon_sina);
					} else if (user.getType().equals("tencent_weibo")) {
						user_center_login_mark.setText("通过腾讯微博登录");
						user_center_login_mark_img
								.setImageResource(R.drawable.settings_icon_tengxun);
					}
					loader.displayImage(user.getAvatarUrl(),
							user_center_head_img);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				user_center_head_img.setImageResource(R.drawable.info_user_avatar);
				user_center_logout_btn.setVisibility(View.GONE);
				settings_login_mark_btn.setVisibility(View.GONE);
				user_center_name.setText("");
			}

		} else {
			setting_user_center.setVisibility(View.GONE);
			settings_login_mark_btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		// checkLogin runs after the synchronous part of getUserFromDB, so its visibility settings
		// win; the server callback can still change them later.
		getUserFromDB();
		checkLogin();
	}

	private void init() {
		user_center_head_img.setOnClickListener(this);
		user_center_logout_btn.setOnClickListener(this);
		setting_weather_btn.setOnClickListener(this);
		settings_login_mark_btn.setOnClickListener(this);
		settings_user_bind_layout.setOnClickListener(this);
		setting_clear_btn.setOnClickListener(this);
		setting_notify_btn.setOnClickListener(this);
		setting_score_btn.setOnClickListener(this);
		setting_recommend_btn.setOnClickListener(this);
		setting_feedback_btn.setOnClickListener(this);
		setting_update_btn.setOnClickListener(this);
		setting_about_btn.setOnClickListener(this);
		setting_faver_btn.setOnClickListener(this);
		setting_guide.setOnClickListener(this);
		settings_checkin_btn.setOnClickListener(this);
		setting_push.setOnClickListener(this);
		// Each feature row is shown only when its ConfigureUtils flag is set.
		setting_weather_btn.setVisibility(ConfigureUtils.isHasWeather() ? View.VISIBLE
				: View.GONE);
		setting_faver_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE
				: View.GONE);
		setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE
				: View.GONE);
		setting_clear_btn.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE
				: View.GONE);
		setting_update_btn.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE
				: View.GONE);
		setting_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE
				: View.GONE);
		setting_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE
				: View.GONE);
		setting_score_btn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE
				: View.GONE);
		setting_guide.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE
				: View.GONE);
		setting_about_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE
				: View.GONE);
		setting_version_name.setVisibility(ConfigureUtils.isHasVersion() ? View.VISIBLE
				: View.GONE);
		// The guide row finally depends on whether guide pictures exist, overriding the isHasGuide
		// result set just above.
		if (ConfigureUtils.getGuidePicPath().size() == 0) {
			setting_guide.setVisibility(View.GONE);
		} else {
			setting_guide.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// Example label: app name, then " Android版 版本号 ", then the version name from
		// Util.getVersionName.
		setting_version_name.setText(ConfigureUtils.app_name + " Android版 "
				+ "版本号 " + Util.getVersionName(mContext));
		setting_support_name.setText(ConfigureUtils.technical_support);
		setting_clear_cache_size.setText(TEMP_FILE_CACHE_SIZE);
		// The cache size is measured one second later on this Handler's thread; until then the
		// label shows the static value from the last measurement.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				File file = Util.getExternalCacheDir(mContext);
				TEMP_FILE_CACHE_SIZE = getSize(file);
				setting_clear_cache_size.setText(TEMP_FILE_CACHE_SIZE);
			}
		}, 1000);
		// The switch mirrors the saved notification choice and is disabled entirely when push is
		// not available.
		setting_push.setChecked(Variable.IS_RECEIVE_NOTIFY);
		setting_push.setEnabled(Variable.IS_HAS_PUSH);

		initWeather();
	}

	private void initWeather() {
		// The spinner stays visible until the handler gets message 1, 2 or 3; with weather
		// switched off nothing is requested and it keeps spinning.
		pb_loading.setVisibility(View.VISIBLE);
		setting_weather.setVisibility(View.GONE);
		if (ConfigureUtils.isHasWeather()) {
			WeatherProcessor wp = new WeatherProcessor();
			wp.getWeather(fdb, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Util.logt("MenuFrameRightFragment",msg.what + "");
					// Codes 1 and 3 both carry a WeatherBean list in msg.obj and are shown the
					// same way; code 2 only stops the spinner and sets a retry label.
					switch (msg.what) {
					case 1:
					case 3:
						pb_loading.setVisibility(View.GONE);
						setting_weather.setVisibility(View.VISIBLE);
						@SuppressWarnings("unchecked")
						List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;
						if (data_list != null && data_list.size() > 0) {
							WeatherBean bean = data_list.get(0);
							tv_weather.setText(bean.getCity_name() + "天气");

							setting_weather.setText(bean.getTemp_range());
						}
						// Marked loaded even when the list was empty, so the next tap opens
						// WeatherActivity instead of retrying.
						weatherIsLoad = true;
						break;
					case 2:
						pb_loading.setVisibility(View.GONE);
						tv_weather.setText("获取天气");
						break;
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.user_center_head_img:
			// With no user center the method breaks out early, so the slide transition below runs
			// only after LoginActivity or UserCenterActivity was started.
			if (!ConfigureUtils.isHasUserCenter()) {
				CustomToast.showToast(mContext, R.string.no_user_center);
				break;
			} else if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN )){
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else {
				intent = new Intent(mContext, UserCenterActivity.class);
				startActivity(intent);
			}

			getActivity().overridePendingTransition(
					com.alsavo.lib.R.anim.slide_in_right,
					com.alsavo.lib.R.anim.slide_out_left);
			break;
		case R.id.setting_weather_btn:
			// Before weather has loaded, a tap restarts the request instead of opening the detail
			// screen.
			if (weatherIsLoad) {
				intent = new Intent(getActivity(), WeatherActivity.class);
				startActivity(intent);
			} else {
				initWeather();
			}
			break;
		case R.id.setting_clear_btn:
			// Clearing needs external storage; otherwise only a toast is shown.
			if (!Util.hasStorage()) {
				showToast(R.string.no_sdcard);
			} else {
				new ClearTask().execute();
			}
			break;
		case R.id.setting_notify_btn:
			if (!Variable.IS_HAS_PUSH) {
				CustomToast.showToast(mContext, R.string.no_user_center);
			} else {
				// Flips the saved notification choice, stores it under is_receive_notify and stops
				// or resumes the configured push service; the setting_push case below does the
				// same.
				if (Variable.IS_RECEIVE_NOTIFY) {
					Variable.IS_RECEIVE_NOTIFY = false;
					mSharedPreferenceService.put("is_receive_notify", false);
					if (ConfigureUtils.push_type.equals("avos")) {
						PushService.unsubscribe(mContext,
								ConfigureUtils.avos_channel_name);
					} else {
						JPushInterface
								.stopPush(MainApplication.getInstance());
					}
					setting_push.setChecked(false);

				} else {
					Variable.IS_RECEIVE_NOTIFY = true;
					mSharedPreferenceService.put("is_receive_notify", true);
					if (!ConfigureUtils.push_type.equals("avos")) {
						JPushInterface
								.resumePush(MainApplication.getInstance());
					} else {
						PushService.subscribe(mContext,
								ConfigureUtils.avos_channel_name,
								WelcomeActivity.class);
					}

					setting_push.setChecked(true);
				}
			}
			break;
		case R.id.setting_score_btn:
			scoreAction();
			break;
		case R.id.setting_about_btn:
			Intent i = new Intent(mContext, AboutActivity.class);
			i.putExtra("ABOUT_TYPE", 0);
			startActivity(i);
			break;
		case R.id.setting_feedback_btn:
			FeedbackAgent agent = new FeedbackAgent(mContext);
			agent.startFeedbackActivity();
			break;
		case R.id.setting_recommend_btn:
			if (TextUtils.isEmpty(ConfigureUtils.recommend_words)) {
				onSettingMessageAction("向你推荐一款非常棒的软件，" + ConfigureUtils.app_name
						+ "，一手掌握。");
			} else {
				onSettingMessageAction(ConfigureUtils.recommend_words);
			}
			break;
		case R.id.setting_update_btn:
			showToast(com.alsavo.lib.R.string.umeng_update_check_update);
			// The listener is registered before update() so the result is caught; its toast is
			// posted one second later through mHandler.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(final int updataStatue,
						final UpdateResponse updateInfo) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							umengCheckUpdate(updataStatue, updateInfo);
						}
					}, 1000);
				}
			});
			UmengUpdateAgent.update(mContext);
			break;

		case R.id.user_center_logout_btn:
			logout();
			break;
		case R.id.settings_checkin_btn:
			// Only isSign 0 sends a request; any other value just reports that check-in is already
			// done.
			if (isSign == 0) {
				checkIn();
			} else {
				showToast(R.string.checkin_already);
			}
			break;
		case R.id.setting_faver_btn:
			startActivity(new Intent(getActivity(), FavoriteActivity.class));
			break;
		case R.id.setting_push:
			if (!Variable.IS_HAS_PUSH) {
				CustomToast.showToast(mContext, R.string.no_user_center);
			} else {
				if (Variable.IS_RECEIVE_NOTIFY) {
					Variable.IS_RECEIVE_NOTIFY = false;
					mSharedPreferenceService.put("is_receive_notify", false);
					if (!ConfigureUtils.push_type.equals("avos")) {
						JPushInterface
								.stopPush(MainApplication.getInstance());
					} else {
						PushService.unsubscribe(mContext,
								ConfigureUtils.avos_channel_name);
					}
					setting_push.setChecked(false);
				} else {
					Variable.IS_RECEIVE_NOTIFY = true;
					mSharedPreferenceService.put("is_receive_notify", true);
					if (!ConfigureUtils.push_type.equals("avos")) {
						JPushInterface
								.resumePush(MainApplication.getInstance());
					} else {
						PushService.subscribe(mContext,
								ConfigureUtils.avos_channel_name,
								WelcomeActivity.class);
					}

					setting_push.setChecked(true);
				}
			}
			break;
		case R.id.setting_guide:
			Intent ia = new Intent(this.getActivity(), GuideActivity.class);
			ia.putExtra("flag", false);
			this.startActivity(ia);
			break;
		default:
			break;
		}
	}

	private void checkIn() {
		String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_membersign",
				"") + "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {
			@SuppressLint("NewApi") @Override
			public void onSuccess(String t, String url) {
				// Nothing happens unless Util.isValidData accepts the response; status "1" counts
				// as success and any other status or parse error shows the failure text.
				if (Util.isValidData(mContext, t, "签到失败！")) {
					try {
						CheckInBean bean = JsonUtil.getCheckInBean(t);
						if (bean != null
								&& "1".equals(bean.getStatus())
								) {
							user_center_checkin_tv.setText("已签到");
							user_center_checkin_tv.setAlpha(0.3f);
							user_center_checkin_tv.setTextColor(Color.parseColor("#ffffff"));
							ShareCallBack.showScoreAnimofCenterText(mContext,
									bean.getCopywriting_credit(), "", 0, true);
							// Reloads the user so isSign and the stored row pick up the server's
							// new check-in state.
							getUserInfo();
						} else {
							showToast("签到失败！");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("签到失败！");
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(
							R.string.error_connection));
				}
				// On failure two toasts follow: the connection reason first, then the generic
				// check-in failure.
				showToast("签到失败！");
			}
		});

	}

	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getResources().getString(R.string.setting_out_account))
				.setMessage(getString(R.string.logout))
				.setPositiveButton(getString(R.string.ok_label),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Confirming wipes the stored user row and every global login
								// field before provider-specific sessions are cleared.
								fdb.deleteByWhere(UserBean.class, null);
								Variable.SETTING_USER_NAME = "";
								Variable.SETTING_USER_TOKEN = "";
								Variable.SETTING_USER_ID = "";
								Variable.SETTING_USER_MOBILE = "";
								Variable.SETTING_USER_AVATAR = "";

								// The type of the current bean picks which provider's saved login
								// is cleared: the Sina token, the Tencent Weibo preferences, or a
								// valid QQ session.
								if (TextUtils.equals("sina", bean.getType())) {
									AccessTokenKeeper.clear(mContext);
								} else if (TextUtils.equals("tencent",
										bean.getType())) {
									com.tencent.weibo.sdk.android.api.util.Util
											.clearSharePersistent(mContext);

								} else if (TextUtils.equals("qq", bean.getType())) {
									// 第一个参数为APPID
									final QQAuth mQQAuth = QQAuth
											.createInstance(
													Constants.TENCENT_ZONE_APP_ID,
													mContext);
									if (mQQAuth != null
											&& mQQAuth.isSessionValid()) {
										mQQAuth.logout(mContext);
									}
								}
								showToast(R.string.logout_success);
								// Refreshes visibility now that the token is empty, hiding the
								// logged-in rows.
								checkLogin();

							}
						})
				.setNegativeButton(getString(R.string.cancel_label),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	private void scoreAction() {
		try {
			// Opens this app's store page through a market URI; if no app handles it, the
			// exception is only logged.
			Uri uri = Uri.parse("market://details?id="
					+ getActivity().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onSettingMessageAction(String string) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", string);
		// Opens the SMS composer prefilled with the text; without a messaging app the
		// ActivityNotFoundException is swallowed.
		intent.setType("vnd.android-dir/mms-sms");
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得文件大小
	 * 
	 * @param file
	 */

	public String getSize(File file) {

		GetFileSize getFileSize = new GetFileSize();
		String size = null;

		try {
			// Directories are summed recursively through getFileSize and single files are read
			// through getFileSizes; any failure leaves the result null.
			size = getFileSize.FormetFileSize(file.isDirectory() ? getFileSize
					.getFileSize(file) : getFileSize.getFileSizes(file));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;

	}

	/**
	 * 取得文件大小
	 * 
	 * @param filepath
	 */

	public String getSize(String filepath) {

		GetFileSize getFileSize = new GetFileSize();
		String size = null;

		try {

			File file = new File(filepath);

			size = getFileSize.FormetFileSize(file.isDirectory() ? getFileSize
					.getFileSize(file) : getFileSize.getFileSizes(file));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;

	}

	/**
	 * 
	 * 获取文件指定文件的大小
	 * 
	 */

	public class GetFileSize {

		/**
		 * 取得文件大小
		 * 
		 * @param f
		 * 
		 * @throws Exception
		 */
		public long getFileSizes(File f) throws Exception {
			long size = 0;

			FileInputStream fis = null;
			try {

				// A missing file is created empty and reported as 0; an existing one reports
				// FileInputStream.available(), and exceptions are swallowed and give 0.
				if (f.exists()) {
					fis = new FileInputStream(f);
					size = fis.available();
				} else {
					f.createNewFile();
				}
			} catch (Exception e) {

			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return size;

		}

		/**
		 * 取得文件夹大小
		 * 
		 * @param f
		 * 
		 * @throws Exception
		 */

		public long getFileSize(File f) throws Exception {
			long size = 0;

			File flist[] = f.listFiles();

			// Adds file lengths and recurses into subdirectories; listFiles returns null for a
			// non-directory or unreadable path, so flist.length throws here.
			for (int i = 0, l = flist.length; i < l; i++) {

				if (flist[i].isDirectory()) {

					size = size + getFileSize(flist[i]);

				} else {

					size = size + flist[i].length();
				}

			}

			return size;
		}

		/**
		 * 转换文件大小
		 * 
		 * @param fileS
		 */

		public String FormetFileSize(long fileS) {

			// Uses binary units with at most two decimals: 500 gives 500Byte, 1536 gives 1.5KB,
			// and 1500000 gives 1.43MB.
			DecimalFormat df = new DecimalFormat("#.##");

			String fileSizeString = "";

			if (fileS < 1024) {

				fileSizeString = df.format((double) fileS) + "Byte";
			} else if (fileS < 1048576) {

				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {

				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {

				fileSizeString = df.format((double) fileS / 1073741824) + "GB";
			}

			return fileSizeString;

		}

		/**
		 * 
		 * 获取目录文件个数
		 * 
		 * @param f
		 */

		public long getlist(File f) {
			long size = 0;
			File flist[] = f.listFiles();
			// Counts every entry, then for each subdirectory adds its own count and removes the
			// directory itself, so only files are counted: file a plus folder d holding b and c
			// gives 2 + 2 - 1 = 3.
			size = flist.length;
			for (int i = 0, l = flist.length; i < l; i++) {

				if (flist[i].isDirectory()) {

					size = size + getlist(flist[i]);
					size--;
				}
			}
			return size;
		}
	}

	private void umengCheckUpdate(int updataStatue, UpdateResponse updateInfo) {
		// Status 1, 2 and 3 each show their own Umeng update string; any other status shows
		// nothing here.
		switch (updataStatue) {
		case 1:
			showToast(com.alsavo.lib.R.string.umeng_update_no_update);
			break;
		case 2:
			showToast(com.alsavo.lib.R.string.umeng_update_only_wifi);
			break;
		case 3:
			showToast(com.alsavo.lib.R.string.umeng_update_time_out);
			break;
		}
	}

	/**
	 * Runs the cleanup off the main thread between a progress dialog opened in onPreExecute and
	 * closed in onPostExecute.
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void> {
		private Dialog dialog;

		@Override
		protected Void doInBackground(Void... params) {
			// db数据清理
			fdb.deleteByWhere(DBDetailBean.class, null);
			// Deletes all rows of the cached content tables, then empties the image loader's disk
			// and memory caches.
			fdb.deleteByWhere(ReadArticleDetailBean.class, null);
			fdb.deleteByWhere(ReadArticleListBean.class, null);
			fdb.deleteByWhere(ReadMagazineBean.class, null);
			fdb.deleteByWhere(DBReadedBean.class, null);
			loader.clearDiscCache();
			loader.clearMemoryCache();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Shows 0Byte directly instead of measuring the cache directory again.
			setting_clear_cache_size.setText("0Byte");
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("清除完成");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before doInBackground starts, and stored so onPostExecute
			// can dismiss it.
			dialog = ProgressDialog.show(mContext, "正在清除...", "请您稍候");
		}
	}

}
