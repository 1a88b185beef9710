/*
 * Shows the signed-in user's profile screen and its settings rows, and routes each tap to the
 * matching action. On every resume it checks whether a user token is set. If so, it shows the
 * cached user row from the local database and then the server's fresh copy, and it fills the
 * web-menu rows from a stored response and then from the network; if not, it shows the logged-out
 * layout. The two user loads and check-in share setbean and isSign, which the click handlers read.
 * getContentView must inject the views before setListeners touches them.
 */
package com.zenbefen.android.main.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.CheckInBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Constants;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.detail.WebActivity;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.setting.InvitePersonActivity;
import com.zenbefen.android.main.setting.SettingForCZActivity;
import com.zenbefen.android.main.share.AccessTokenKeeper;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.user.MyJiFenActivity;
import com.zenbefen.android.main.user.UpdateInfoActivity2;
import com.zenbefen.android.main.user.mobile.CheckPhoneActivity;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.connect.auth.QQAuth;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Registered as the click listener for every interactive view, so one onClick switch dispatches
 * them all by view id.
 */
public class XZMineFragment extends BaseSimpleFragment implements
		View.OnClickListener {

	@InjectByName
	private ImageView user_login_bind;
	@InjectByName
	private TextView login_account;
	@InjectByName
	private TextView user_center_check_tv;
	@InjectByName
	private TextView user_info_jifen;
	@InjectByName
	private TextView user_info_duihuan;
	@InjectByName
	private LinearLayout info_myfavor_btn;
	@InjectByName
	private View info_myfavor_btn_line;
	@InjectByName
	private LinearLayout info_invite_btn;
	@InjectByName
	private View info_invite_btn_line;
	@InjectByName
	private LinearLayout info_pingfen_btn;
	@InjectByName
	private View info_pingfen_btn_line;
	@InjectByName
	private View info_feedback_btn_line;
	@InjectByName
	private LinearLayout info_feedback_btn;
	@InjectByName
	private View info_recommend_btn_line;
	@InjectByName
	private LinearLayout info_recommend_btn;
	@InjectByName
	private TextView version_name;
	@InjectByName
	private LinearLayout info_logout_btn;
	@InjectByName
	private LinearLayout info_web_layout;
	@InjectByName
	private View info_web_layout_line;
	@InjectByName
	private RelativeLayout user_photo_rl;
	@InjectByName
	private ImageView user_login_unbind;
	@InjectByName
	private ImageView user_photo;

	@InjectByName
	private ScrollView content_layout;

	/**
	 * Kept from onCreateView so adapterMenuFrameRightWebContent can inflate one row per menu entry
	 * later.
	 */
	private LayoutInflater inflater;

	/**
	 * Transparent placeholders, memory and disc caching, and RoundedBitmapDisplayer(360) for the
	 * avatar; set up in onCreateView.
	 */
	private DisplayImageOptions mHeadPicOptions;
	/**
	 * Heart icon as placeholder, empty-URI and failure image for the web-menu row icons.
	 */
	private DisplayImageOptions mMenuRightDefaultPic;

	/**
	 * Only the avatar load from the database passes this listener; the server refresh in
	 * getUserInfo displays without it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Id given to actionBar.addMenu in initActionBar and matched again in onMenuClick.
	 */
	public final int MENU_SETTINGS = 102;

	/**
	 * Latest user record, from the database or the server; it is null until one loads, and the
	 * profile, bind and points handlers show a toast while it is null.
	 */
	private UserBean setbean;
	/**
	 * Sign-in state from the server: 0 (also the initial value, and the fallback for unparseable
	 * text) lets a tap call checkIn; any other value only shows the already-checked-in toast.
	 */
	private int isSign;
	@InjectByName
	private LinearLayout slist;
	@InjectByName
	private ImageView avatar_bg;
	/**
	 * Module description passed in the arguments under "module".
	 */
	private ModuleData moduleData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mHeadPicOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.transparence)
				.showImageForEmptyUri(R.drawable.transparence)
				.showImageOnFail(R.drawable.transparence).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360)).build();

		mMenuRightDefaultPic = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_heart2x)
				.showImageForEmptyUri(R.drawable.icon_heart2x)
				.showImageOnFail(R.drawable.icon_heart2x).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The fragment needs an arguments Bundle holding "module"; without one getArguments()
		// returns null and this line throws.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		// Handed to the base class before super.onCreateView runs, so the base class can use it
		// while building the view.
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Inflate, then inject fields, then wire listeners; setListeners dereferences injected
		// views, so this order is required.
		mContentView = inflater.inflate(R.layout.usercenter_xz, null);
		Injection.init(this, mContentView);
		setListeners();
		return mContentView;
	}

	private void setListeners() {

		version_name.setText(ConfigureUtils.app_name + " Android版  版本号 "
				+ Util.getVersionName(mContext));

		// Bottom padding is ConfigureUtils.menuHeight plus 10, passed through Util.toDip, keeping
		// the label that far above the bottom of the content.
		version_name.setPadding(
				0,
				0,
				0,
				Util.toDip(ConfigureUtils.menuHeight
						+ 10));
		user_center_check_tv.setOnClickListener(this);
		info_logout_btn.setOnClickListener(this);
		user_photo_rl.setOnClickListener(this);
		version_name.setOnClickListener(this);

		user_login_unbind.setOnClickListener(this);
		user_info_jifen.setOnClickListener(this);
		user_info_duihuan.setOnClickListener(this);
		info_myfavor_btn.setOnClickListener(this);
		info_pingfen_btn.setOnClickListener(this);
		info_feedback_btn.setOnClickListener(this);
		info_recommend_btn.setOnClickListener(this);
		info_invite_btn.setOnClickListener(this);

		// Each optional row and its divider line are shown or hidden together from the same
		// configuration flag, so no divider is left orphaned.
		info_pingfen_btn
				.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE
						: View.GONE);
		info_pingfen_btn_line
				.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE
						: View.GONE);

		info_feedback_btn
				.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE
						: View.GONE);
		info_feedback_btn_line
				.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE
						: View.GONE);

		info_recommend_btn
				.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE
						: View.GONE);
		info_recommend_btn_line
				.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE
						: View.GONE);

		info_invite_btn
				.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE
						: View.GONE);
		info_invite_btn_line
				.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE
						: View.GONE);

		// These keys are removed from ConfigureUtils.solidify only after all four visibility
		// checks above have run.
		ConfigureUtils.solidify.remove("pingfen");
		ConfigureUtils.solidify.remove("yijian");
		ConfigureUtils.solidify.remove("tuijian");
		ConfigureUtils.solidify.remove("inviterUser");
	}

	/**
	 * 初始化ActionBar
	 */

	@Override
	protected void initActionBar() {
		super.initActionBar();

		// A 35x35 dip settings icon is added to the action bar under MENU_SETTINGS.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.toDip(35), Util.toDip(35));
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(params);

		img.setImageResource(R.drawable.xz_usercenter_settings);
		actionBar.addMenu(MENU_SETTINGS, img);

	}

	@Override
	public void onMenuClick(int mid, View v) {
		// The base class handles the click first; only MENU_SETTINGS is handled here, and it opens
		// the settings screen.
		super.onMenuClick(mid, v);
		switch (mid) {
		case MENU_SETTINGS:
			Intent intent = new Intent(getActivity(), SettingForCZActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void getUserFromDB() {
		// Looks up the cached user row whose access_token equals the current token; only the first
		// match is used.
		List<UserBean> list = fdb.findAllByWhere(UserBean.class,
				"access_token='" + Variable.SETTING_USER_TOKEN + "'");
		if (list != null && list.size() > 0) {
			UserBean bean = list.get(0);
			if (bean != null) {
				setbean = bean;
				login_account.setText("" + bean.getMember_name());
				Variable.SETTING_USER_MOBILE = bean.getMobile();
				if (!TextUtils.isEmpty(bean.getAvatar())) {
					// The avatar is requested at 200 × density pixels per side, e.g. density 2.0
					// asks for a 400x400 image.
					loader.displayImage(Util.getImageUrlByWidthHeight(
							bean.getAvatar(), (int) (200 * Variable.DESITY),
							(int) (200 * Variable.DESITY)), user_photo,
							mHeadPicOptions, animateFirstListener);
				}
				setLoginType(bean);
			}
		}
		// Runs whether or not a cached row was found, so the screen shows cached data first and
		// then the server's copy.
		getUserInfo();
	}

	/**
	 * The bound icon shows only when the login type is non-empty and is_bind_mobile is exactly
	 * "1"; in every other case the tappable unbind icon shows, which starts phone binding.
	 */
	private void setLoginType(UserBean bean) {
		if (!TextUtils.isEmpty(bean.getType())
				&& "1".equals(bean.getIs_bind_mobile())) {
			user_login_bind.setVisibility(View.VISIBLE);
			user_login_unbind.setVisibility(View.INVISIBLE);
		} else {
			user_login_bind.setVisibility(View.INVISIBLE);
			user_login_unbind.setVisibility(View.VISIBLE);
		}
	}

	private void getUserInfo() {
		// Profile request URL: the module's userInfo/m_member address with the current token
		// appended.
		String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_member",
				"")
				+ "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String t, String url) {
				try {
					// Uses the first parsed record; if the list is empty the exception is caught
					// below and the screen keeps whatever it showed.
					UserBean bean = BaseJsonUtil.getSettingList(t).get(0);
					if (bean != null) {
						setbean = bean;
						login_account.setText("" + bean.getMember_name());

						// isSign changes only when the server sends a non-empty value; otherwise
						// the previous state and label stay.
						if (!TextUtils.isEmpty(bean.getIsSign())) {
							try {
								// For example "1" parses to 1 and shows the checked-in label at
								// 0.3 alpha, while "abc" falls back to 0 and shows the active
								// label.
								isSign = Integer.valueOf(bean.getIsSign());
							} catch (Exception e) {
								isSign = 0;
							}
							if (isSign == 0) {
								user_center_check_tv.setText("签到");
								user_center_check_tv.setAlpha(1);
								user_center_check_tv
										.setTextColor(Color.parseColor("#ffffff"));
							} else {
								user_center_check_tv.setText("已签到");
								user_center_check_tv.setAlpha((float) 0.3);
								user_center_check_tv
										.setTextColor(Color.parseColor("#ffffff"));
							}
						}

						// The points label is updated only when both the grade name and the credit
						// are non-empty.
						if (!TextUtils.isEmpty(bean.getGraname())
								&& !TextUtils.isEmpty(bean.getCredit1())) {
							user_info_jifen.setText("我的积分  " + bean.getCredit1());
						}

						Variable.SETTING_USER_MOBILE = bean.getMobile();
						if (!TextUtils.isEmpty(bean.getAvatar())) {
							loader.displayImage(Util.getImageUrlByWidthHeight(
									bean.getAvatar(),
									(int) (200 * Variable.DESITY),
									(int) (200 * Variable.DESITY)), user_photo,
									mHeadPicOptions);
						}
						setLoginType(bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-empty token means logged in. On every resume this branch sets the invite row
		// visible, overriding the isHasInviteUser choice made in setListeners, though it leaves
		// the invite divider alone.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			// Database data is shown before the network requests are started, so cached content
			// appears first and the network responses overwrite it.
			getUserFromDB();// 获取数据库数据
			getMenuFrameRightWebContentDataFromDB();
			getMenuFrameRightWebContentData();// 获取网络数据
			user_center_check_tv.setVisibility(View.VISIBLE);
			info_logout_btn.setVisibility(View.VISIBLE);
			info_invite_btn.setVisibility(View.VISIBLE);
			info_myfavor_btn.setVisibility(View.VISIBLE);
			info_myfavor_btn_line.setVisibility(View.VISIBLE);
		} else {
			// Logged-out layout: placeholder account text, cleared avatar, and the member-only
			// controls hidden.
			login_account.setText(getResources().getString(
					R.string.info_login_account_xz));
			user_photo.setImageBitmap(null);
			user_center_check_tv.setVisibility(View.GONE);
			info_invite_btn.setVisibility(View.GONE);
			info_logout_btn.setVisibility(View.GONE);
			info_myfavor_btn.setVisibility(View.GONE);
			info_myfavor_btn_line.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.info_myfavor_btn:
			Intent intent2 = new Intent(mContext, FavoriteActivity.class);
			// The favorites screen is opened with the extra "flag" set to true.
			intent2.putExtra("flag", true);
			((BaseActivity) mContext).startActivityB2T(intent2);
			break;

		case R.id.info_recommend_btn:
			// With no configured recommendation text, a default message containing the app name is
			// sent instead.
			if (TextUtils.isEmpty(ConfigureUtils.recommend_words)) {
				onSettingMessageAction("向你推荐一款非常棒的软件，" + ConfigureUtils.app_name
						+ "，一手掌握。");
			} else {
				onSettingMessageAction(ConfigureUtils.recommend_words);
			}
			break;

		case R.id.version_name:
			// Help text carries the app name, version name, device token and the umeng_channel
			// string, and is opened in the messaging app.
			StringBuilder sb = new StringBuilder();
			sb.append(
					"我正在使用" + ConfigureUtils.app_name + "Android版")
					.append(Util.getVersionName(mContext))
					.append(",设备编号：<")
					.append(Util.getDeviceToken(mContext))
					.append(">；渠道：<")
					.append(getResources()
							.getString(R.string.umeng_channel))
					.append(">,需要得到帮助。");
			try {
				onSettingMessageAction(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.info_invite_btn:
			((BaseActivity) mContext).startActivityB2T(new Intent(
					getActivity(), InvitePersonActivity.class));
			break;
		case R.id.info_pingfen_btn:

			scoreAction();
			break;
		case R.id.info_feedback_btn:

			// Opens the Umeng feedback screen; this row is shown only when isHasFeedback is true.
			FeedbackAgent agent = new FeedbackAgent(mContext);
			agent.startFeedbackActivity();

			break;
		case R.id.user_center_check_tv:
			if (isSign == 0) {
				checkIn();
			} else {
				showToast(R.string.checkin_already);
			}
			break;
		case R.id.info_logout_btn:
			go2logout();
			break;
		case R.id.user_photo_rl:
			// The token is checked before setbean, so a logged-out user goes to login rather than
			// getting the missing-data toast.
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				ConfigureUtils.goLoginActivity(mContext);
			} else if (setbean == null) {
				showToast("缺少相关数据");
			} else {
				Intent intent = new Intent(mContext,
						UpdateInfoActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", setbean);
				// setbean is wrapped in a Bundle under "bean" and that Bundle is stored as the
				// extra "bean", so the receiver must read the Bundle first; the login type goes
				// separately as "type".
				intent.putExtra("bean", bundle);
				intent.putExtra("type", setbean.getType());
				startActivity(intent);
			}
			break;

		case R.id.user_login_unbind:
			if (setbean != null) {
				Intent bindIntent = new Intent(mContext,
						CheckPhoneActivity.class);
				bindIntent.putExtra(CheckPhoneActivity.IS_FROM_BIND, true);
				// The whole user record is passed directly as the serializable extra "telBean".
				bindIntent.putExtra("telBean", setbean);
				startActivity(bindIntent);
			} else {
				showToast("缺少相关数据");
			}
			break;
		case R.id.user_info_jifen:
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				ConfigureUtils.goLoginActivity(mContext);
			} else if (setbean == null) {
				showToast("缺少相关数据");
			} else {
				Intent intent = new Intent(mContext, MyJiFenActivity.class);
				// The current credit string is passed as "JIFEN", so the points screen starts with
				// what this screen last loaded.
				intent.putExtra("JIFEN", setbean.getCredit1());
				startActivity(intent);
			}
			break;
		case R.id.user_info_duihuan:
			// The points-shop address comes from the module configuration and, unlike the other
			// requests, gets no token appended.
			String url = ConfigureUtils.getModuleDataUrl("userInfo",
					"creditsshopurl", "");
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "积分商城");
			startActivity(intent);
			break;
		}
	}

	private void go2logout() {
		// Logout happens only after the user confirms; the negative button just dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getResources()
				.getString(R.string.setting_out_account))
				.setMessage("是否退出登录?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Deletes the stored user rows with no where condition and blanks the
						// global user fields, so the empty token marks the app as logged out.
						fdb.deleteByWhere(UserBean.class, null);
						Variable.SETTING_USER_NAME = "";
						Variable.SETTING_USER_TOKEN = "";
						Variable.SETTING_USER_ID = "";
						Variable.SETTING_USER_MOBILE = "";
						Variable.SETTING_USER_AVATAR = "";
						Variable.IS_EXIST_PASSWORD = "";// 退出是否存在 密码状态的存储重置
						// Also clears the third-party login session that matches the login type:
						// sina tokens, tencent stored preferences, or a valid QQ session.
						if (setbean != null) {
							if (!TextUtils.isEmpty(setbean.getType())
									&& "sina".equals(setbean.getType())) {
								AccessTokenKeeper.clear(mContext);
							} else if (!TextUtils.isEmpty(setbean.getType())
									&& "tencent".equals(setbean.getType())) {
								com.tencent.weibo.sdk.android.api.util.Util
										.clearSharePersistent(mContext);
							} else if (TextUtils.equals("qq",
									setbean.getType())) {
								QQAuth mQQAuth = QQAuth.createInstance(
										Constants.TENCENT_ZONE_APP_ID, mContext);
								if (null != mQQAuth && mQQAuth.isSessionValid()) {
									mQQAuth.logout(mContext);
								}
							}
						}

						showToast("退出成功");
						// onResume is called directly so the now-empty token switches the screen
						// to its logged-out layout without waiting for a lifecycle event.
						onResume();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void scoreAction() {
		try {
			// Opens this package's page in an app store; if no app handles market: URIs the
			// exception is caught and nothing opens.
			Uri uri = Uri.parse("market://details?id="
					+ getActivity().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the SMS composer with msg prefilled; on a device without a messaging app nothing
	 * opens.
	 */
	private void onSettingMessageAction(String msg) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", msg);
		// This MIME type is what routes the intent to the messaging app; the text goes in the
		// "sms_body" extra.
		intent.setType("vnd.android-dir/mms-sms");
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the String overload there is no catch here, so if no messaging app exists the
	 * ActivityNotFoundException reaches the caller.
	 */
	private void onSettingMessageAction(int msgId) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", getString(msgId));
		intent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(intent);
	}

	@Override
	protected boolean isBelowActionBar() {
		// Tells the base class to lay the content out below the action bar instead of under it.
		return true;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides the whole root view when the fragment's menu is not visible; getView() is null
		// before the view exists, hence the check.
		if (null != getView()) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Status 1, 2 and 3 map to the no-update, Wi-Fi-only and timeout toasts; any other status
	 * shows nothing.
	 */
	private void umengCheckUpdate(int updataStatue, UpdateResponse updateInfo) {
		switch (updataStatue) {
		case 1:
			showToast(com.alsavo.lib.R.string.umeng_update_no_update);
			break;
		case 2:
			showToast(com.alsavo.lib.R.string.umeng_update_only_wifi);
			break;
		case 3: // time out
			showToast(com.alsavo.lib.R.string.umeng_update_time_out);
			break;
		}
	}

	private void getMenuFrameRightWebContentDataFromDB() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("version_code",
				String.valueOf(Util.getVersionCode(mContext)));
		map.put("version", Util.getVersionName(mContext));
		map.put("debug", Util.getDebug());
		map.put("access_token", Variable.SETTING_USER_TOKEN);

		// Same URL as getMenuFrameRightWebContentData builds, because it is the key under which
		// that method saves the response with Util.save.
		String menuUrl = ConfigureUtils.getModuleDataUrl("userInfo", "rmenu",
				"")
				+ "&access_token=" + Variable.SETTING_USER_TOKEN;

		DBListBean bean = Util.find(fdb, DBListBean.class, menuUrl);
		// With no cached row nothing changes here; the network request started next fills the
		// rows.
		if (bean != null && bean.getData() != null) {
			List<ModuleBean> list = ConfigureUtils.parseModule(bean.getData());
			adapterMenuFrameRightWebContent(list);
		}

	}

	private void getMenuFrameRightWebContentData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("version_code",
				String.valueOf(Util.getVersionCode(mContext)));
		map.put("version", Util.getVersionName(mContext));
		map.put("debug", Util.getDebug());

		// Final so the callback can reuse it as the cache key when saving the response.
		final String menuUrl = ConfigureUtils.getModuleDataUrl("userInfo", "rmenu",
				"")
				+ "&access_token=" + Variable.SETTING_USER_TOKEN;

		fh.get(menuUrl, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				// The raw response is saved before parsing; the rows are rebuilt only while
				// mContext is still set.
				Util.save(fdb, DBListBean.class, t, menuUrl);
				if (mContext != null) {
					List<ModuleBean> list = ConfigureUtils.parseModule(t);
					adapterMenuFrameRightWebContent(list);
				}
			}
		});
	}

	@SuppressLint("InlinedApi")
	private void adapterMenuFrameRightWebContent(final List<ModuleBean> list) {
		// An empty or null list hides the whole section and adds no rows.
		if (list == null || list.size() == 0) {
			info_web_layout.setVisibility(View.GONE);
			return;
		}
		// Each row is 60dp plus 1 pixel tall, matching the total height set after the loop.
		LinearLayout.LayoutParams menuFrameRightWebItemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext,
						60) + 1);

		info_web_layout.setVisibility(View.VISIBLE);
		// Old rows are removed first because this runs twice per resume, once from cache and once
		// from the network, and would otherwise add every row twice.
		info_web_layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {

			View webContentItem = null;
			ImageView img = null;
			TextView tv = null;

			// webContentItem is always null at this point, so every iteration inflates a fresh
			// row.
			if (null == webContentItem) {
				webContentItem = inflater.inflate(
						R.layout.mine_xz_weblayout_item, null);

				img = (ImageView) webContentItem
						.findViewById(R.id.mine_web_item_iv);
				tv = (TextView) webContentItem
						.findViewById(R.id.mine_web_item_name);
			}
			// the position is read back in the click listener
			webContentItem.setTag(i);

			final ModuleBean bean = list.get(i);
			tv.setText(bean.getTitle());
			loader.displayImage(bean.getIcon(), img, mMenuRightDefaultPic);
			webContentItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's tag gives its position, which indexes back into the captured list.
					ModuleBean ibean = list.get((Integer) v.getTag());
					try {
						// Logs an analytics event named by the module id, then opens the module's
						// detail or outside link; failures are only printed.
						MobclickAgent.onEvent(mContext,
								ibean.getModule_id());

						ConfigureUtils.gotoDetail(mActivity, "",
								ibean.getTitle(), ibean.getModule_id(),
								ibean.getOutlink());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			info_web_layout.addView(webContentItem,
					menuFrameRightWebItemParams);
		}
		// Container height is the row count times each row's height, e.g. 3 rows at density 2 give
		// 3 × (120 + 1) = 363 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (Util.dip2px(mContext,
						60) + 1)
						* list.size());
		info_web_layout.setLayoutParams(params);
	}

	/**
	 * Only delegates to the base class; no requests are cancelled here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void checkIn() {
		// Check-in request URL: the module's userInfo/m_membersign address with the current token
		// appended.
		String url = ConfigureUtils.getModuleDataUrl("userInfo",
				"m_membersign", "")
				+ "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String t, String url) {
				super.onSuccess(t, url);
				// Util.isValidData gets the failure text for invalid responses; only valid ones
				// are parsed.
				if (Util.isValidData(mContext, t, "签到失败！")) {
					try {
						CheckInBean bean = JsonUtil.getCheckInBean(t);
						// Only status "1" counts as success; a missing bean or any other status
						// shows the failure toast.
						if (bean == null || !"1".equals(bean.getStatus())) {
							showToast("签到失败！");
						} else {
							user_center_check_tv.setText("已签到");
							user_center_check_tv.setAlpha((float) 0.3);
							user_center_check_tv.setTextColor(Color
									.parseColor("#ffffff"));
							// On success the label turns to checked-in, the credit earned is
							// animated on screen, and getUserInfo reloads the profile so the
							// points and sign state match the server.
							ShareCallBack.showScoreAnimofCenterText(mContext,
									bean.getCopywriting_credit(), "", 0, true);

							// 更新信息
							getUserInfo();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("签到失败！");
					}
				}

			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				super.onFailure(t, strMsg, url);
				// A no-connection or connection-error toast is shown first, then the generic
				// check-in failure toast.
				if (!Util.isConnected()) {
					showToast(mContext.getResources().getString(R.string.no_connection));
				} else {
					showToast(mContext.getResources().getString(
							R.string.error_connection));
				}
				showToast("签到失败！");
			}

		});
	}

}
