/*
 * Holds process-wide setup and shared state for the app. onCreate stores the singleton, starts the
 * map SDK, picks one push service by the configured push_type, configures the image loader and
 * installs the crash handler. Screens reach it through getInstance to register the current
 * activity, ask to exit, or fetch emoticon bitmaps. exitApp either waits for a second back press
 * within TWO_SECOND or shows a confirm dialog, and both paths end in killProcess, which stops the
 * broadcast service, clears stored playback state, sets the exit flag and ends the process.
 * Emoticon bitmaps are decoded from assets on first request and then kept.
 */
package com.zenbefen.android.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.AVOSCloud;
import com.baidu.mapapi.SDKInitializer;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.CrashHandler;
import com.zenbefen.android.main.component.MyDialog;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.service.BroadcastService;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ConvertUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.vod.RadioNotification;
import com.zenbefen.android.main.weibo.SmileyMap;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application {

	/**
	 * Window in milliseconds in which a second back press exits in the pressTwo mode.
	 */
	public static final long TWO_SECOND = 2000;

	/**
	 * Set in onCreate; getInstance returns null before the application has been created.
	 */
	private static MainApplication mInstance = null;

	/**
	 * Set to true only by exitApp(), which killProcess calls; other code reads it through
	 * isExitApp.
	 */
	private boolean mIsExitApp = false;

	/**
	 * Registered through setActivity; getEmotionsTask uses it to turn 26dp into pixels, so it must
	 * be set before the first getEmotionsPics call.
	 */
	private Activity mActivity;

	/**
	 * Emoticon key to scaled bitmap, kept in the order the keys were loaded.
	 */
	private Map<String, Bitmap> emotionsPic = new LinkedHashMap<String, Bitmap>();

	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first press always
	 * shows the toast.
	 */
	long preTime;
	
	// 系统初始化
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the SDK setup below, which receives this instance as its context.
		mInstance = this;
		
		//加载百度地图
		SDKInitializer.initialize(mInstance);
		
		//加载推送
		JPushInterface.setDebugMode(true);
		// Any push_type other than avos, including the default value push, selects JPush; only
		// avos initializes AVOSCloud with the app id and key from string resources.
		if (!ConfigureUtils.readTemplateAttr("push_type", "push").equals("avos")) {
			JPushInterface.init(mInstance);
		}else {
			AVOSCloud.initialize(mInstance, getResources().getString(R.string.avos_appid), getResources().getString(R.string.avos_appkey));
		}
		
		//图片缓存
		initImageLoader(getApplicationContext());
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	public static MainApplication getInstance() {
		return mInstance;
	}
	
	private void initBaiduMap() {
		try {
			Class<?> clazz = Class.forName("com.baidu.mapapi.SDKInitializer");
			Method method = clazz.getMethod("initialize", Context.class);
			method.invoke(null, mInstance);
		} catch (Exception e) {
		}
	}
	
	private void initJPush() {
		try {
			Class<?> clazz = Class.forName("cn.jpush.android.api.JPushInterface");
			Method method = clazz.getMethod("init", Context.class);
			method.invoke(null, mInstance);
		} catch (Exception e) {
		}
	}
	
	private void initAVOS() {
		try {
			Class<?> clazz = Class.forName("com.avos.avoscloud.AVOSCloud");
			Method method = clazz.getMethod("initialize", Context.class,String.class,String.class);
			method.invoke(null, mInstance, getResources().getString(R.string.avos_appid), getResources().getString(R.string.avos_appkey));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns a context for the separate share package, or null when that package is not
	 * installed, so callers must check for null.
	 */
	public Context getShareContext() {
		Context context = null;
		try {
			context = getInstance().createPackageContext("com.zenbefen.alsavo.share", 0);
		} catch (PackageManager.NameNotFoundException e) {
			context = null;
		}

		return context;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}


	/**
	 * 退出
	 * @param mContext
	 * @param confirm
	 * @param appName
	 */
	public void exitApp(final Activity mContext,String confirm,String appName) {
		// Falls back to other when the template attribute is missing; every value except pressTwo
		// shows the confirm dialog.
		String exitType = ConvertUtils.toString(ConfigureUtils.readTemplateAttr("exitType", "other"), "other");//退出的方式
		if ("pressTwo".equals(exitType)) {
			long curTime = new Date().getTime();
			// Example: a press at 5000 ms after one at 4000 ms gives a gap of 1000, not over 2000,
			// so the process is killed; a gap of 2500 shows the toast again and restarts the
			// window.
			if (curTime - preTime > TWO_SECOND) {
				Toast.makeText(getApplicationContext(), "再按一次退出"+ConfigureUtils.app_name, Toast.LENGTH_SHORT).show();
				preTime = curTime;
			}else {
				killProcess(mContext);
			}
		} else {
			final MyDialog dialog = new MyDialog(mContext);
			dialog.setTitle(getString(R.string.exit_tip));
			// confirm is used as a format pattern with appName as its only argument.
			dialog.setMessage(String.format(confirm, appName));
			dialog.addButton("退出", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					killProcess(mContext);
				}
			});
			dialog.addButton("继续看看", null);
			dialog.show();
		}
	}

	/**
	 * Steps run in this order: stop the broadcast service, reset the stored playback and radio
	 * keys, set the exit flag, finish the activity, remove the radio notification, then end the
	 * process.
	 */
	public void killProcess(Activity mContext) {
		SharedPreferenceService mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
		Intent broadcastIntent = new Intent(mContext, BroadcastService.class);
		stopService(broadcastIntent);
		//关闭所有电台
		mSharedPreferenceService.put("broadcast_module", "");
		mSharedPreferenceService.put("broadcast_play", "");
		mSharedPreferenceService.put("live_play_zone", 0);
		mSharedPreferenceService.put("live_play_position", -1);
		mSharedPreferenceService.put("live_play_id", "");
		mSharedPreferenceService.put("play_program", "");
		mSharedPreferenceService.put("vod_play_position", -1);
		mSharedPreferenceService.put("vod_play_id", "");
		
		// Sets the flag before finish, so isExitApp already reports true while the activity is
		// finishing.
		exitApp();
		mContext.finish();
		RadioNotification rn = new RadioNotification(mContext);
		rn.remove();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Static, so it can be called with any context. It sets a 1 MB LRU memory cache, five worker
	 * threads one step below normal priority, MD5-named disk cache files, and last-in-first-out
	 * order, so the most recent requests load first.
	 */
	public static void initImageLoader(Context context) {
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	            .threadPriority(Thread.NORM_PRIORITY - 1)
	            .denyCacheImageMultipleSizesInMemory()
	            .threadPoolSize(5)
	            .memoryCache(new LruMemoryCache(1024 * 1024))
	            .memoryCacheSize(1024 * 1024)
	            .discCacheFileNameGenerator(new Md5FileNameGenerator())
	            .tasksProcessingOrder(QueueProcessingType.LIFO)
	            .build();
	    // Initialize ImageLoader with configuration.
	    ImageLoader.getInstance().init(config);
	}

	public void exitApp() {
		mIsExitApp = true;
	}

	public boolean isExitApp() {
		return mIsExitApp;
	}
	
	/**
	 * Looks up a drawable by its resource name in this package; getIdentifier returns 0 when no
	 * drawable has that name.
	 */
	public int getDrawable(String name){
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}
	
	/**
	 * Synchronized so that two callers cannot load the assets at the same time. An empty map, for
	 * example after every asset failed to load, makes the next call try the load again.
	 */
	public synchronized Map<String, Bitmap> getEmotionsPics(){
		if(emotionsPic != null && emotionsPic.size()>0){
			return emotionsPic;
		}
		getEmotionsTask();
		return emotionsPic;
	}
	
	private void getEmotionsTask(){
		
		// SmileyMap gives each emoticon key the asset path it is loaded from.
		Map<String,String> emotions = SmileyMap.getInstance().get();
		List<String> index=new ArrayList<String>();
		String name=null;
		
		Bitmap bitmap=null;
		AssetManager asm=null;
		InputStream is=null;
		index.addAll(emotions.keySet());
		for (String key: index){
			name = emotions.get(key);
			asm = MainApplication.getInstance().getAssets();
			try {
				// A missing asset throws IOException, which is printed and skipped, so the
				// remaining emoticons still load.
				is=asm.open(name);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				if(bitmap!=null){
					// Scales each image to a square whose sides are Util.dip2px(mActivity, 26)
					// pixels.
					Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, Util.dip2px(mActivity, 26), Util.dip2px(mActivity, 26), true);
					// createScaledBitmap can hand back the same bitmap when the size already
					// matches, so the source is recycled only when a new bitmap was made;
					// otherwise the stored bitmap itself would be recycled.
					if(bitmap!=scaleBitmap){
						bitmap.recycle();
						bitmap=scaleBitmap;
					}
					// Only images that decoded are stored; an asset that fails to decode leaves no
					// entry.
					emotionsPic.put(key, bitmap);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}
}
