/*
 * Runs the settings screen. Fields marked @InjectByName are filled by Injection.init after the
 * layout is set, and init() then wires click listeners and hides rows according to ConfigureUtils
 * feature flags. onResume redraws the push toggle from Variable.IS_RECEIVE_NOTIFY. onClick
 * dispatches each row to its action: clearing stored data, toggling push, opening the guide,
 * feedback, store rating, update check, about, or an SMS recommendation. A static size string and
 * a Handler are shared so the cache size can be computed after the screen appears.
 */
package com.zenbefen.android.main.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.PushService;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.DBReadedBean;
import com.zenbefen.android.main.bean.ReadArticleDetailBean;
import com.zenbefen.android.main.bean.ReadArticleListBean;
import com.zenbefen.android.main.bean.ReadMagazineBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.guide.GuideActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.welcome.WelcomeActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class SettingForCZActivity extends BaseSimpleActivity implements View.OnClickListener {
	@InjectByName
	private LinearLayout setting_notify_btn;
	@InjectByName
	private LinearLayout setting_clear_btn;
	@InjectByName
	private LinearLayout setting_new_lead_layout;
	@InjectByName
	private Button setting_new_lead_btn;
	@InjectByName
	private Button setting_aboutus_btn;
	@InjectByName
	private Button setting_feedback_btn;
	@InjectByName
	private Button setting_score_btn;
	@InjectByName
	private Button setting_recommend_btn;
	@InjectByName
	private Button setting_update_btn;

	@InjectByName
	private LinearLayout setting_feedback_btn_layout;
	@InjectByName
	private LinearLayout setting_score_btn_layout;

	@InjectByName
	private LinearLayout setting_clear_btn_layout;

	@InjectByName
	private LinearLayout setting_update_btn_layout;

	@InjectByName
	private ImageView btn_on_layout;
	@InjectByName
	private ImageView btn_off_layout;

	@InjectByName
	private TextView setting_clear_cache_size;

	@InjectByName
	private TextView setting_version_name;

	private Handler mHandler = new Handler();

	/**
	 * This is static, so the last computed size outlives this activity instance. It is shown at
	 * once on the next open, before the delayed recount replaces it.
	 */
	private static String TEMP_FILE_CACHE_SIZE = "0Byte";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(mContext, "settings");
		mContext = this;
		initActionBar();
		setContentView(R.layout.set_activity_cz);
		// init() and initData() read the injected view fields, so they must run after this call
		// and after setContentView.
		Injection.init(this);
		init();
		initData();
	}

	private void initActionBar() {
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("设置");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// Menu id -2 is handled as the back action. Other ids are ignored.
		case -2:
			goBack();
			break;
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		// The toggle is redrawn on every resume, so it follows the flag even if the flag changed
		// while this screen was hidden.
		if (Variable.IS_RECEIVE_NOTIFY) {
			btn_on_layout.setVisibility(View.VISIBLE);
			btn_off_layout.setVisibility(View.GONE);
		} else {
			btn_on_layout.setVisibility(View.GONE);
			btn_off_layout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		// Drops the update listener and any pending delayed runnables. Without this, they could
		// touch views of a destroyed activity.
		UmengUpdateAgent.setUpdateListener(null);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void init() {
		setting_notify_btn.setOnClickListener(this);
		setting_clear_btn.setOnClickListener(this);
		setting_new_lead_btn.setOnClickListener(this);
		setting_aboutus_btn.setOnClickListener(this);
		setting_feedback_btn.setOnClickListener(this);
		setting_score_btn.setOnClickListener(this);
		setting_recommend_btn.setOnClickListener(this);
		setting_update_btn.setOnClickListener(this);
		setting_clear_btn_layout
				.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE
						: View.GONE);
		setting_notify_btn
				.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE
						: View.GONE);
		setting_new_lead_layout
				.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE
						: View.GONE);
		setting_aboutus_btn
				.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE
						: View.GONE);
		setting_feedback_btn
				.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE
						: View.GONE);

		setting_score_btn_layout
				.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE
						: View.GONE);
		setting_recommend_btn
				.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE
						: View.GONE);
		setting_update_btn_layout
				.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE
						: View.GONE);
		
		// Whether guide pictures exist overrides the isHasGuide() visibility set above.
		if(ConfigureUtils.getGuidePicPath().size() == 0){
			setting_new_lead_layout.setVisibility(View.GONE);
		}else{
			setting_new_lead_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setting_version_name.setText("V " + Util.getVersionName(mContext));
		setting_clear_cache_size.setText(TEMP_FILE_CACHE_SIZE);
		// The cache size is recomputed one second later on the main thread. If getSize fails, it
		// returns null and the label is set to that.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				File file = Util.getExternalCacheDir(mContext);
				TEMP_FILE_CACHE_SIZE = getSize(file);
				setting_clear_cache_size.setText(TEMP_FILE_CACHE_SIZE);
			}
		}, 1000);
	}

	/**
	 * 返回
	 */
	public void goBack() {
		this.finish();
		this.overridePendingTransition(R.anim.anim_fade_in, com.alsavo.lib.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clear_btn:
			if (!Util.hasStorage()) {
				showToast(R.string.no_sdcard);
			} else {
				new ClearTask().execute();
			}
			break;
		case R.id.setting_notify_btn:
			// Flips the flag and persists it. Push is then stopped or resumed through JPush,
			// unless push_type is "avos", in which case the configured channel is unsubscribed or
			// subscribed. The toggle icons are then swapped to match.
			if (Variable.IS_RECEIVE_NOTIFY) {
				Variable.IS_RECEIVE_NOTIFY = false;
				mSharedPreferenceService.put("is_receive_notify", false);
				if (!ConfigureUtils.push_type.equals("avos")) {
					JPushInterface.stopPush(MainApplication.getInstance()); // 停止接收通知
				} else {
					PushService.unsubscribe(mContext, ConfigureUtils.avos_channel_name);
				}
				btn_on_layout.setVisibility(View.GONE);
				btn_off_layout.setVisibility(View.VISIBLE);
			} else {
				Variable.IS_RECEIVE_NOTIFY = true;
				mSharedPreferenceService.put("is_receive_notify", true);
				if (!ConfigureUtils.push_type.equals("avos")) {
					JPushInterface.resumePush(MainApplication.getInstance()); // 开启接收通知
				} else {
					PushService.subscribe(mContext, ConfigureUtils.avos_channel_name, WelcomeActivity.class);
				}
				btn_on_layout.setVisibility(View.VISIBLE);
				btn_off_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.setting_new_lead_btn:
			Intent i = new Intent(this, GuideActivity.class);
			i.putExtra("flag", false);
			startActivity(i);

			break;
		case R.id.setting_feedback_btn:
			FeedbackAgent agent = new FeedbackAgent(mContext);
			agent.startFeedbackActivity();
			break;

		case R.id.setting_score_btn:
			scoreAction();
			break;
		case R.id.setting_update_btn:
			showToast(com.alsavo.lib.R.string.umeng_update_check_update);
			// The listener is registered before update() starts the check. Its result is delayed
			// by one second before being turned into a toast.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(final int updataStatue, final UpdateResponse updateInfo) {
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
		case R.id.setting_aboutus_btn:
			Intent intent = new Intent(mContext, AboutActivity.class);
			intent.putExtra("ABOUT_TYPE", 0);
			startActivity(intent);
			break;
		case R.id.setting_recommend_btn:
			// With no configured wording, a default sentence containing app_name is sent instead.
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
			// Opens the market page for this package. If no activity handles it, the exception is
			// caught and nothing else happens.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			// 手机中没有安装应用商场
			e.printStackTrace();
		}
	}

	/**
	 * 清除缓存
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void> {
		private Dialog dialog;

		@Override
		protected Void doInBackground(Void... params) {
			// Deletes the stored rows of the five bean classes, then clears loader's disc and
			// memory caches. All of this runs on the background thread.
			fdb.deleteByWhere(DBDetailBean.class, null);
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
			// The label is set straight to zero instead of recounting the directory.
			setting_clear_cache_size.setText("0Byte");
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("清除完成");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before doInBackground starts.
			// onPostExecute dismisses it.
			dialog = ProgressDialog.show(mContext, "正在清除...", "请您稍候");
		}
	}

	/**
	 * 短信推荐
	 */
	private void onSettingMessageAction(int msgId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", getString(msgId));
		intent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(intent);
	}

	private void onSettingMessageAction(String msg) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", msg);
		intent.setType("vnd.android-dir/mms-sms");
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 友盟检测更新
	 */
	private void umengCheckUpdate(int updataStatue, UpdateResponse updateInfo) {
		// Only statuses 1, 2 and 3 produce a toast. Any other status shows nothing here.
		switch (updataStatue) {
		case 1: // has no update
			showToast(com.alsavo.lib.R.string.umeng_update_no_update);
			break;
		case 2: // none wifi
			showToast(com.alsavo.lib.R.string.umeng_update_only_wifi);
			break;
		case 3: // time out
			showToast(com.alsavo.lib.R.string.umeng_update_time_out);
			break;
		}
	}

	/**
	 * 取得文件夹大小
	 */
	public String getSize(File file) {
		// 取得文件夹大小
		GetFileSize get = new GetFileSize();
		String ts = null;
		try {
			long size = 0;
			// A directory is summed recursively, while a single file goes through getFileSizes.
			// Any exception makes the method return null instead of a size string.
			if (file.isDirectory()) {
				size = get.getFileSize(file);
			} else {
				size = get.getFileSizes(file);
			}
			ts = get.FormetFileSize(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts;
	}

	/**
	 * Works the same as getSize(File), but starts from a path string.
	 */
	public String getSize(String filePath) {
		// 取得文件夹大小
		GetFileSize get = new GetFileSize();
		String ts = null;
		try {
			File file = new File(filePath);
			long size = 0;
			if (file.isDirectory()) {
				size = get.getFileSize(file);
			} else {
				size = get.getFileSizes(file);
			}
			ts = get.FormetFileSize(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts;
	}

	public class GetFileSize {
		/**
		 * 获取文件大小
		 */
		public long getFileSizes(File f) throws Exception {
			long s = 0;
			// A missing file is created and reported as 0 bytes.
			if (f.exists()) {
				FileInputStream fis = null;
				fis = new FileInputStream(f);
				try {
					s = fis.available();
				} finally {
					fis.close();
				}
			} else {
				f.createNewFile();
			}
			return s;
		}

		/**
		 * 取得文件夹大小
		 */
		public long getFileSize(File f) throws Exception {
			long size = 0;
			// If listFiles returns null, flist.length throws. The caller's catch then yields a
			// null size.
			File flist[] = f.listFiles();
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
		 */
		public String FormetFileSize(long fileS) {
			DecimalFormat df = new DecimalFormat("#.##");
			String fileSizeString = "";
			// Uses 1024-based thresholds with up to two decimals. For example, 500 gives
			// "500Byte", 1536 gives "1.5KB", and 3145728 gives "3MB".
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

		public long getlist(File f) {
			long size = 0;
			File flist[] = f.listFiles();
			// Starts from the entry count. Each subdirectory adds its own count and then subtracts
			// 1 for itself, so only files are counted. For example, a folder holding a.txt and
			// sub/{b,c} gives 2 + 2 − 1 = 3.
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

}
