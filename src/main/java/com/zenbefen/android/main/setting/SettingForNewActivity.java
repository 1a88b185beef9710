/*
 * Runs the settings screen: it applies theme colours to the action bar, finds the views, then
 * shows or hides each row according to ConfigureUtils feature switches. Clicks are dispatched
 * through one onClick switch. The notification row flips the shared Variable.IS_RECEIVE_NOTIFY
 * flag, saves it to preferences and stops or resumes either JPush or an AVOS channel subscription.
 * Other rows open the guide, about, feedback, market or SMS screens. The update row starts a Umeng
 * check whose result is shown as a toast one second later via mHandler; onDestroy clears that
 * listener and any pending posts.
 */
package com.zenbefen.android.main.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.PushService;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.guide.GuideActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.welcome.WelcomeActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingForNewActivity extends BaseSimpleActivity implements
		View.OnClickListener {

	private TextView versionTextView, setting_company_text;
	private LinearLayout updateVersionLayout;
	private LinearLayout notifyLayout;
	private LinearLayout pushOnLayout, pushOFFLayout;
	private Button userinfoBtn, guideBtn, aboutBtn, feedBackBtn, scoreBtn;

	/**
	 * Created with the activity, so its delayed Runnables run on the UI thread where showToast can
	 * touch views; every pending post is dropped in onDestroy.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		MobclickAgent.onEvent(this, "settings");
		setContentView(R.layout.set_activity);

		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("设置");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

		// init must come first because initData writes to the fields init fills; swapping them
		// would throw a NullPointerException on the first setText.
		init();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// The update listener is set on UmengUpdateAgent rather than on this instance, so it is
		// cleared here, and queued toast posts are removed, so a late reply cannot reach a
		// destroyed activity.
		UmengUpdateAgent.setUpdateListener(null);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 消息接收状态
		if (Variable.IS_RECEIVE_NOTIFY) {
			pushOnLayout.setVisibility(View.VISIBLE);
			pushOFFLayout.setVisibility(View.GONE);
		} else {
			pushOnLayout.setVisibility(View.GONE);
			pushOFFLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds views and registers this activity as click listener for each tappable row;
	 * pushOnLayout and pushOFFLayout get no listener and only show the current state.
	 */
	private void init() {
		setting_company_text = (TextView) findViewById(R.id.setting_company_text);
		notifyLayout = (LinearLayout) findViewById(R.id.setting_notify_btn);
		notifyLayout.setOnClickListener(this);
		pushOnLayout = (LinearLayout) findViewById(R.id.btn_on_layout);
		pushOFFLayout = (LinearLayout) findViewById(R.id.btn_off_layout);

		userinfoBtn = (Button) findViewById(R.id.setting_userinfo_btn);
		userinfoBtn.setOnClickListener(this);

		guideBtn = (Button) findViewById(R.id.setting_new_lead_btn);
		guideBtn.setOnClickListener(this);

		aboutBtn = (Button) findViewById(R.id.setting_about_btn);
		aboutBtn.setOnClickListener(this);

		updateVersionLayout = (LinearLayout) findViewById(R.id.settinig_update_version);
		updateVersionLayout.setOnClickListener(this);
		versionTextView = (TextView) findViewById(R.id.setting_version_name);

		feedBackBtn = (Button) findViewById(R.id.setting_feedback_btn);
		feedBackBtn.setOnClickListener(this);

		scoreBtn = (Button) findViewById(R.id.setting_score_btn);
		scoreBtn.setOnClickListener(this);

	}

	private void initData() {
		// A null or empty technical_support becomes an empty string.
		setting_company_text
				.setText(!TextUtils.isEmpty(ConfigureUtils.technical_support) ? ConfigureUtils.technical_support
						: "");
		// A version name of 2.3 is shown as "V 2.3".
		versionTextView.setText("V " + Util.getVersionName(SettingForNewActivity.this));

		// The guide button appears only when at least one guide picture path is configured; an
		// empty list hides it.
		if (ConfigureUtils.getGuidePicPath().size() == 0) {
			guideBtn.setVisibility(View.GONE);
		} else {
			guideBtn.setVisibility(View.VISIBLE);
		}

		// Always hidden, whatever the configuration.
		userinfoBtn.setVisibility(View.GONE);
		notifyLayout.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);// 是否开启推送功能
		aboutBtn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);// 是否开启关于我们功能
		feedBackBtn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);// 是否开启意见反馈功能
		scoreBtn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.setting_notify_btn:// 接受通知
				// The flag is saved under "is_receive_notify" before the provider call, so the
				// choice is kept even if that call fails; any push_type other than "avos" goes to
				// JPush, and push_type must be non-null because equals is called on it.
				if (Variable.IS_RECEIVE_NOTIFY) {
					Variable.IS_RECEIVE_NOTIFY = false;
					mSharedPreferenceService.put("is_receive_notify", false);

					if (!ConfigureUtils.push_type.equals("avos")) {
						JPushInterface.stopPush(MainApplication
								.getInstance());
					} else {
						PushService.unsubscribe(mContext, ConfigureUtils.avos_channel_name);
					}
					pushOnLayout.setVisibility(View.GONE);
					pushOFFLayout.setVisibility(View.VISIBLE);
				} else {// 开启接受通知
					Variable.IS_RECEIVE_NOTIFY = true;
					mSharedPreferenceService.put("is_receive_notify", true);

					if (!ConfigureUtils.push_type.equals("avos")) {
						JPushInterface.resumePush(MainApplication
								.getInstance());
					} else {
						// Subscribing passes WelcomeActivity as the activity class tied to the
						// channel subscription.
						PushService.subscribe(mContext, ConfigureUtils.avos_channel_name,
								WelcomeActivity.class);
					}
					pushOnLayout.setVisibility(View.VISIBLE);
					pushOFFLayout.setVisibility(View.GONE);

				}
				break;
			case R.id.setting_userinfo_btn:
				ConfigureUtils.goLoginActivity(mContext);
				overridePendingTransition(com.alsavo.lib.R.anim.slide_in_right, com.alsavo.lib.R.anim.slide_out_left);
				break;

			case R.id.setting_new_lead_btn:
				intent = new Intent(SettingForNewActivity.this, GuideActivity.class);
				intent.putExtra("flag", false);
				startActivity(intent);
				break;
			case R.id.setting_about_btn:
				intent = new Intent(mContext, AboutActivity.class);
				intent.putExtra("ABOUT_TYPE", 0);
				startActivity(intent);
				break;

			case R.id.settinig_update_version:// 检查版本更新
				showToast(com.alsavo.lib.R.string.umeng_update_check_update);
				// The listener is set before update() so the reply reaches it; the reply is handed
				// to umengCheckUpdate on mHandler after 1000 ms instead of being shown at once.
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
				UmengUpdateAgent.update(this);
				break;
			case R.id.setting_feedback_btn:
				FeedbackAgent agent = new FeedbackAgent(mContext);
				agent.startFeedbackActivity();
				break;
			case R.id.setting_score_btn:
				scoreAction();
				break;
			case R.id.setting_recommend_btn:
				// An empty or null recommend_words falls back to a built-in sentence that includes
				// app_name.
				if (TextUtils.isEmpty(ConfigureUtils.recommend_words)) {
					onSettingMessageAction("向你推荐一款非常棒的软件，" + ConfigureUtils.app_name + "，一手掌握。");
				} else {
					onSettingMessageAction(ConfigureUtils.recommend_words);
				}
				break;
		}
	}

	private void scoreAction() {
		try {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a messaging app with msg prefilled as the body through the mms-sms type; if no
	 * activity matches, the exception is caught and logged.
	 */
	private void onSettingMessageAction(String msg) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", msg);
			intent.setType("vnd.android-dir/mms-sms");
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status 1 shows the no-update toast, 2 the Wi-Fi-only toast and 3 the time-out toast; any
	 * other status shows nothing.
	 */
	private void umengCheckUpdate(int updataStatue, UpdateResponse updateInfo) {
		switch (updataStatue) {
			case 1: {
				showToast(com.alsavo.lib.R.string.umeng_update_no_update);
				break;
			}
			case 2: { // 在非wifi下更新
				showToast(com.alsavo.lib.R.string.umeng_update_only_wifi);
				break;
			}
			case 3: {
				showToast(com.alsavo.lib.R.string.umeng_update_time_out);
				break;
			}
		}
	}

}
