/*
 * Builds a settings screen whose rows are shown or hidden by ConfigureUtils flags, with every row
 * click going through one onClick switch. onCreate inflates the layout and then calls
 * Injection.init before init and initData, because those two read the injected view fields.
 * initData fills the version line and shows the last known cache size, then one second later
 * measures the external cache directory through getSize and GetFileSize. Weather is fetched
 * through WeatherProcessor into a Handler. weatherIsLoad, set when data arrives, decides whether
 * the weather row opens WeatherActivity or retries the fetch. ClearTask empties database tables
 * and image caches off the UI thread, then resets the size label.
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
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import com.zenbefen.android.main.bean.WeatherBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.detail.WeatherActivity;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.guide.GuideActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.weather.WeatherProcessor;
import com.zenbefen.android.main.welcome.WelcomeActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 设置页
 */
public class SettingForZakerActivity extends BaseSimpleActivity implements
		View.OnClickListener {

	@InjectByName
	private LinearLayout setting_weather_btn;
	@InjectByName
	private LinearLayout setting_clear_btn;
	@InjectByName
	private View pb_loading;
	@InjectByName
	private LinearLayout setting_bg_btn;

	@InjectByName
	private LinearLayout setting_faver_btn;
	@InjectByName
	private LinearLayout setting_notify_btn;
	@InjectByName
	private CheckBox setting_push;
	@InjectByName
	private LinearLayout setting_score_btn;
	@InjectByName
	private LinearLayout setting_recommend_btn;
	@InjectByName
	private LinearLayout setting_feedback_btn;
	@InjectByName
	private LinearLayout setting_update_btn;
	@InjectByName
	private LinearLayout setting_guide;
	@InjectByName
	private LinearLayout setting_about_btn;

	@InjectByName
	private TextView setting_weather;
	@InjectByName
	private TextView setting_clear_cache_size;
	@InjectByName
	private TextView tv_weather;
	@InjectByName
	private TextView setting_version_name;
	@InjectByName
	private TextView setting_support_name;

	@InjectByName
	private LinearLayout settings_user_bind_layout;
	@InjectByName
	private TextView user_center_bind_tel_tv;
	@InjectByName
	private LinearLayout settings_login_mark_btn;
	@InjectByName
	private TextView user_center_login_mark;
	@InjectByName
	private ImageView user_center_login_mark_img;

	/**
	 * Static, so the last measured size outlives this activity and is shown at once on the next
	 * visit, before the delayed measure replaces it.
	 */
	private static String TEMP_FILE_CACHE_SIZE = "0Byte";
	/**
	 * Created during construction on the main thread, so anything posted to it runs on the UI
	 * thread and may touch views.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Set only when a weather result arrives (status 1 or 3). Once true, the weather row opens
	 * WeatherActivity instead of fetching again.
	 */
	private boolean weatherIsLoad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onEvent(this, "settings");
		
		mContext = this;
		View root = this.getLayoutInflater().inflate(R.layout.user_center_zaker,
				null);
		setContentView(root);
		root.setBackgroundColor(ConfigureUtils.globalBackground);

		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("设置");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

		// Must follow setContentView so the injected views exist in the inflated layout, and must
		// precede init, which dereferences them at once.
		Injection.init(this);
		init();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		// Drops the update listener that onClick registers, so a late update result no longer
		// posts work for this finished activity.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	/**
	 * Registers this activity as the click listener of every row, then hides each row whose
	 * feature the configuration turns off.
	 */
	private void init() {
		setting_weather_btn.setOnClickListener(this);
		setting_clear_btn.setOnClickListener(this);
		setting_notify_btn.setOnClickListener(this);
		setting_score_btn.setOnClickListener(this);
		setting_recommend_btn.setOnClickListener(this);
		setting_feedback_btn.setOnClickListener(this);
		setting_update_btn.setOnClickListener(this);
		setting_about_btn.setOnClickListener(this);
		setting_bg_btn.setOnClickListener(this);
		setting_guide.setOnClickListener(this);
		setting_faver_btn.setOnClickListener(this);

		this.setting_weather_btn
				.setVisibility(ConfigureUtils.isHasWeather() ? View.VISIBLE
						: View.GONE);
		this.setting_faver_btn
				.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE
						: View.GONE);
		this.setting_notify_btn
				.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE
						: View.GONE);
		this.setting_clear_btn
				.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE
						: View.GONE);
		this.setting_update_btn
				.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE
						: View.GONE);
		this.setting_feedback_btn
				.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE
						: View.GONE);
		this.setting_recommend_btn
				.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE
						: View.GONE);
		this.setting_score_btn
				.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE
						: View.GONE);
		this.setting_guide
				.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE
						: View.GONE);
		this.setting_about_btn
				.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE
						: View.GONE);
		this.setting_version_name
				.setVisibility(ConfigureUtils.isHasVersion() ? View.VISIBLE
						: View.GONE);
		// Overrides the isHasGuide result set above: the guide row is visible exactly when guide
		// pictures exist, whatever that flag returned.
		if (ConfigureUtils.getGuidePicPath().size() == 0) {
			this.setting_guide.setVisibility(View.GONE);
		} else {
			this.setting_guide.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		setting_version_name.setText(ConfigureUtils.app_name
				+ " Android版" + " 版本号 "
				+ Util.getVersionName(mContext));
		setting_support_name.setText(ConfigureUtils.technical_support);
		setting_clear_cache_size.setText(TEMP_FILE_CACHE_SIZE);
		// Runs one second after creation on the main thread. The measured text is kept in the
		// static field so the next visit starts from it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				File file = Util.getExternalCacheDir(mContext);
				TEMP_FILE_CACHE_SIZE = getSize(file);
				setting_clear_cache_size.setText(TEMP_FILE_CACHE_SIZE);
			}

		}, 1000);

		// The checkbox mirrors the global push flag and is disabled when push is not available at
		// all.
		setting_push.setChecked(Variable.IS_RECEIVE_NOTIFY);
		setting_push.setEnabled(Variable.IS_HAS_PUSH);
		initWeather();

	}

	/**
	 * Shows the spinner and hides the temperature until the handler reports a result. When weather
	 * is off, the request is skipped, but init has already hidden the row.
	 */
	private void initWeather() {
		pb_loading.setVisibility(View.VISIBLE);
		setting_weather.setVisibility(View.GONE);
		if (ConfigureUtils.isHasWeather()) {
			WeatherProcessor wp = new WeatherProcessor();
			wp.getWeather(fdb, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Util.logt("MenuFrameRightFragment", msg.what + "");
					switch (msg.what) {
					// 1: 加载成功, 3: 来自缓存
					case 1:
					case 3:
						pb_loading.setVisibility(View.GONE);
						setting_weather.setVisibility(View.VISIBLE);
						@SuppressWarnings("unchecked")
						List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;
						// Only the first bean is shown. An empty or null list still hides the
						// spinner and marks weather as loaded, leaving the labels unchanged.
						if (data_list != null && data_list.size() > 0) {
							WeatherBean bean = data_list.get(0);
							tv_weather.setText(bean.getCity_name() + "天气");
							setting_weather.setText(bean.getTemp_range());
						}
						weatherIsLoad = true;
						break;
					// 2: 加载失败
					case 2:
						// weatherIsLoad stays false here, so the next tap on the weather row
						// retries the fetch. msg.obj is shown as the toast text.
						pb_loading.setVisibility(View.GONE);
						tv_weather.setText("获取天气");
						CustomToast.showToast(mActivity, msg.obj + "");
						break;
					}
				}
			});
		}
	}

	public void goBack() {
		finish();
		// overridePendingTransition comes right after finish so the fade and slide animation
		// applies to this exit.
		overridePendingTransition(R.anim.anim_fade_in,
				com.alsavo.lib.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_weather_btn:
			// 天气
			if (weatherIsLoad == true) {
				startActivity(new Intent(this, WeatherActivity.class));
			} else {
				initWeather();
			}
			break;
		case R.id.setting_clear_btn:
			// 清除缓存
			if (!Util.hasStorage()) {
				CustomToast.showToast(mActivity, R.string.no_sdcard);
				return;
			} else {
				new ClearTask().execute();
			}
			break;
		case R.id.setting_notify_btn:
			// 推送设置
			if (!Variable.IS_HAS_PUSH) {
				CustomToast.showToast(mContext, R.string.no_user_center);
				return;
			}

			// Flips the global flag, persists it under is_receive_notify and updates the checkbox.
			// Any push_type other than avos stops or resumes JPush, while avos unsubscribes from
			// or subscribes to the configured channel.
			if (Variable.IS_RECEIVE_NOTIFY) {
				Variable.IS_RECEIVE_NOTIFY = false;
				mSharedPreferenceService.put("is_receive_notify", false);
				if (!ConfigureUtils.push_type.equals("avos")) {
					JPushInterface.stopPush(MainApplication.getInstance());
				} else {
					PushService.unsubscribe(mContext,
							ConfigureUtils.avos_channel_name);
				}
				setting_push.setChecked(false);
			} else {
				Variable.IS_RECEIVE_NOTIFY = true;
				mSharedPreferenceService.put("is_receive_notify", true);
				if (!ConfigureUtils.push_type.equals("avos")) {
					JPushInterface.resumePush(MainApplication.getInstance());
				} else {
					// Notifications received on this channel open WelcomeActivity.
					PushService.subscribe(mContext,
							ConfigureUtils.avos_channel_name,
							WelcomeActivity.class);
				}
				setting_push.setChecked(true);
			}
			break;

		case R.id.setting_about_btn:
			// 关于我们
			Intent intent = new Intent(mContext, AboutActivity.class);
			intent.putExtra("ABOUT_TYPE", 0);
			startActivity(intent);
			break;
		case R.id.setting_feedback_btn:
			// 意见反馈
			FeedbackAgent agent = new FeedbackAgent(mContext);
			agent.startFeedbackActivity();
			break;
		case R.id.setting_score_btn:
			// 为应用评分
			scoreAction();
			break;
		case R.id.setting_update_btn:
			// 检查更新
			showToast(com.alsavo.lib.R.string.umeng_update_check_update);
			// The listener is set before update() so the result is not missed. Its callback is
			// posted one second later on mHandler, so umengCheckUpdate runs on the UI thread.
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
		case R.id.setting_recommend_btn:
			// 推荐给好友
			if (TextUtils.isEmpty(ConfigureUtils.recommend_words)) {
				onSettingMessageAction("向你推荐一款非常棒的软件，"
						+ ConfigureUtils.app_name + "，一手掌握。");
			} else {
				onSettingMessageAction(ConfigureUtils.recommend_words);
			}
			break;

		case R.id.setting_faver_btn:
			// 我的收藏
			startActivity(new Intent(this, FavoriteActivity.class));
			break;
		case R.id.setting_guide:
			Intent i = new Intent(this, GuideActivity.class);
			i.putExtra("flag", false);
			startActivity(i);
			break;
		case R.id.setting_bg_btn:
			// 切换背景
			startActivity(new Intent(this, BgManagerActivity.class));
			break;

		}
	}

	/**
	 * Turns the update status into a toast for the three listed codes. Any other status shows
	 * nothing from here.
	 */
	private void umengCheckUpdate(int updataStatue, UpdateResponse updateInfo) {
		switch (updataStatue) {
		// 1: 无更新, 2: 非WiFi环境, 3: 超时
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
	 * 调用market链接应用程序
	 */
	private void scoreAction() {
		try {
			// The market: URI asks a store app for this package's page. If no app can open it, the
			// exception is caught and only logged.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the SMS composer with msg placed in the sms_body extra. If no app handles the type,
	 * the error is only logged.
	 */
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
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground deletes data off it,
	 * and onPostExecute resets the label and dismisses the dialog.
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void> {
		private Dialog dialog;

		@Override
		protected Void doInBackground(Void... params) {
			// A null where clause deletes every row of each listed table. The loader's disk and
			// memory image caches are cleared after the tables.
			fdb.deleteByWhere(DBDetailBean.class, null);
			fdb.deleteByWhere(ReadArticleDetailBean.class, null);// -------阅读器的缓存数据
			fdb.deleteByWhere(ReadArticleListBean.class, null);// -------阅读器的缓存数据
			fdb.deleteByWhere(ReadMagazineBean.class, null);// -------阅读器的缓存数据
			fdb.deleteByWhere(DBReadedBean.class, null);
			loader.clearDiscCache();
			loader.clearMemoryCache();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setting_clear_cache_size.setText("0Byte");
			if (dialog != null) {
				dialog.dismiss();
			}
			CustomToast.showToast(mActivity, "清除完成");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mContext, "正在清除...", "请您稍候");
		}
	}

	public class GetFileSize {

		/**
		 * Returns the size of one file from FileInputStream.available, with the stream closed in
		 * finally. A missing file is created empty and 0 is returned.
		 */
		public long getFileSizes(File f) throws Exception// 取得文件大小
		{
			long s = 0;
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
		 * Adds File.length of every file under f, recursing into subdirectories. A null from
		 * listFiles throws, and getSize catches it.
		 */
		public long getFileSize(File f)
				throws Exception// 取得文件夹大小
		{
			long size = 0;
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
		 * Picks the unit from the thresholds 1024, 1024² and 1024³ and keeps at most two decimals.
		 * For example, 1000 gives 1000Byte, 1536 gives 1.5KB and 3145728 gives 3MB.
		 */
		public String FormetFileSize(long fileS)// 转换文件大小
		{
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
		 * Counts entries recursively, subtracting each directory itself once its contents are
		 * added. A folder holding 2 files and a subfolder with 3 files gives 3 + 3 - 1 = 5.
		 */
		public long getlist(File f)// 递归求取目录文件个数
		{
			long size = 0;
			File flist[] = f.listFiles();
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

	/**
	 * Measures a directory recursively or a single file and formats the total. Any exception is
	 * logged, and null is returned in that case.
	 */
	public String getSize(File file) {
		GetFileSize getSize = new GetFileSize();
		String str = null;
		try {
			long size = 0L;
			if (file.isDirectory()) {
				size = getSize.getFileSize(file);
			} else {
				size = getSize.getFileSizes(file);
			}

			str = getSize.FormetFileSize(size);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Same as the File overload, but builds the File from a path first.
	 */
	public String getSize(String path) {
		GetFileSize getSize = new GetFileSize();
		String str = null;
		try {
			File file = new File(path);
			long size = 0L;
			if (file.isDirectory()) {
				size = getSize.getFileSize(file);
			} else {
				size = getSize.getFileSizes(file);
			}

			str = getSize.FormetFileSize(size);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}
}
