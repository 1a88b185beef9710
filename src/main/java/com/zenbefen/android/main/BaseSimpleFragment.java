/*
 * A base fragment that prepares shared app services when it is created: screen metrics, system
 * properties, an HTTP client, a local database, preferences, image loaders and a Volley queue. If
 * no app id is configured, it relaunches the welcome screen and kills the process instead. A
 * connectivity receiver keeps networkInfo current from onCreate until onDestroy, and onDestroy
 * also cancels Volley requests tagged with the class name. Subclasses must set mContentView before
 * initBaseViews, and call initBaseViews before the loading, failure and content switchers.
 * mBaseModuleData must be set before initActionBar and onMenuClick, which build the action bar and
 * handle its clicks from the template name and module settings.
 */
package com.zenbefen.android.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.CheckInBean;
import com.zenbefen.android.main.common.Constants;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.detail.WeatherActivity;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ConvertUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ScreenUtil;
import com.zenbefen.android.main.util.SystemPropertyUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.VolleyRequestUtil;
import com.zenbefen.android.main.weather.WeatherView;
import com.zenbefen.android.main.welcome.WelcomeActivity;
import com.lib.actionbar.HogeActionBarFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class BaseSimpleFragment extends HogeActionBarFragment{

	/**
	 * Set to the same object as mContext in onCreate, so both stay null until then.
	 */
	protected Activity mActivity;

	public SharedPreferenceService mSharedPreferenceService = null;
	public FinalHttp fh;
	public FinalDb fdb;
	public ImageLoader loader;
	public WeatherView weather;
	public LinearLayout mRequestLayout;
	public LinearLayout mLoadingFailureLayout;
	public com.android.volley.toolbox.ImageLoader mImageLoader;
	public RequestQueue mRequestQueue;
	public View mContentView;
	public Context mContext;
	public ModuleData mBaseModuleData;
	/**
	 * Menu id added in initActionBar and matched by case 1 in onMenuClick.
	 */
	public final int MENU_INFO = 1;

	protected Handler mHandler = new Handler();
	/**
	 * Stays null until the first connectivity broadcast, and getActiveNetworkInfo itself returns
	 * null when no network is active.
	 */
	protected NetworkInfo networkInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActivity = getActivity();
		// A width of zero means screen properties were never read in this process, so they are
		// loaded only once.
		if (Variable.WIDTH == 0) {
			ScreenUtil.initScreenProperties(mContext);
		}
		if(TextUtils.isEmpty(Constants.API_HOST)){
			SystemPropertyUtil.initSystemProperties(mContext, null);
		}
		// Without an app id, the welcome screen is started in a new task and this process is
		// killed, so none of the services below are created.
		if (TextUtils.isEmpty(ConfigureUtils.app_id)) {
			Intent intent = new Intent(getActivity(), WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			fh = Util.getFinalHttp();
			try {
				// If creation throws, the error is only logged and fdb stays null, so callers must
				// check it. The upgrade listener is empty, so a version change runs no migration
				// here.
				fdb = FinalDb.create(mContext, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, new FinalDb.DbUpdateListener() {
					
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						
					}
				});
			} catch (Exception e) {
				Util.log("BaseFragment fdb.create error : "+e);
			}
			mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
			loader = ImageLoader.getInstance();
			mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
			mImageLoader = VolleyRequestUtil.getInstance(mContext).getImageLoader();
			// Connectivity changes go to netChangeListener from here on, and onDestroy unregisters
			// this receiver.
			getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent action is checked again even though the filter only admits
			// CONNECTIVITY_ACTION.
			if(TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)){
				netChangeListener();
			}
		}
	};

	/**
	 * Subclasses may override this; the base version only refreshes networkInfo, and it skips the
	 * refresh while the activity is detached or finishing.
	 */
	protected void netChangeListener(){
		if(getActivity() != null && !getActivity().isFinishing()){
			android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}
	}

	/**
	 * Requires mContentView to be inflated from a layout that contains both ids; otherwise the
	 * fields are null and the show methods throw.
	 */
	public void initBaseViews() {
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout)mContentView.findViewById(R.id.loading_failure_layout);
	}
	
	@Override
	public void onDestroy(){
		if(mRequestQueue != null){
			// Only requests whose tag is this subclass's runtime class name are cancelled, so
			// requests must be tagged with getClass().getName().
			mRequestQueue.cancelAll(getClass().getName());
		}
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Builds a square icon toDip(45) on each side with toDip(7) padding on every edge, leaving
	 * toDip(45) minus two toDip(7) for the image.
	 */
	public View getActionView(int resId){
		ImageView menuImg = new ImageView(mContext);
		menuImg.setImageResource(resId);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(Util.toDip(45),Util.toDip(45));
		int padding = Util.toDip(7);
		menuImg.setPadding(padding, padding, padding, padding);
		menuImg.setLayoutParams(params);
		return menuImg;
	}

	/**
	 * 显示toast
	 * @param text
	 */
	public void showToast(String text) {
		CustomToast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示给定时间的toast
	 * @param text
	 * @param duration 可选Toast.LENGTH_SHORT,Toast.LENGTH_LONG
	 */
	public void showToast(String text, int duration) {
		CustomToast.makeText(mContext, text, duration).show();
	}
	
	public void showToast(int resId) {
		CustomToast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示给定时间的toast
	 * @param resId 资源id字符串ID
	 * @param duration 可选Toast.LENGTH_SHORT,Toast.LENGTH_LONG
	 */
	public void showToast(int resId, int duration) {
		CustomToast.makeText(mContext, resId, duration).show();
	}

	/**
	 * 显示内容
	 * @param isNeedFadeAnim
	 * @param mContentLayout
	 */
	protected void showContentView(boolean isNeedFadeAnim, View mContentLayout) {
		// Each layout is animated and changed only when its visibility actually differs, so
		// repeated calls do not replay fades. A null content view is allowed here.
		if (mRequestLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mRequestLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			mRequestLayout.setVisibility(View.GONE);
		}
		// 隐藏加载失败界面
		if (mLoadingFailureLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mLoadingFailureLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			mLoadingFailureLayout.setVisibility(View.GONE);
		}
		
		if (mContentLayout != null && mContentLayout.getVisibility() == View.GONE) {
			if (isNeedFadeAnim) {
				mContentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			}
			mContentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示loading容器
	 * @param isNeedFadeAnim
	 * @param mContentLayout
	 */
	protected void showProgressView(boolean isNeedFadeAnim, View mContentLayout) {
		// 显示loading界面
		if (mRequestLayout.getVisibility() == View.GONE) {
			if (isNeedFadeAnim) {
				mRequestLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			}
			mRequestLayout.setVisibility(View.VISIBLE);
		}
		// 隐藏加载失败界面
		if (mLoadingFailureLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mLoadingFailureLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			mLoadingFailureLayout.setVisibility(View.GONE);
		}
		// The content is faded out while loading, and a null content view is skipped.
		if (mContentLayout != null && mContentLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mContentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			mContentLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载失败
	 * @param isNeedFadeAnim
	 * @param mContentLayout
	 */
	protected void showLoadingFailureContainer(boolean isNeedFadeAnim, View mContentLayout) {
		// 隐藏loading界面
		if (mRequestLayout.getVisibility() == View.VISIBLE) {
			// Moves to the failure state: loading hidden, failure shown, content hidden.
			if (isNeedFadeAnim) {
				mRequestLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			mRequestLayout.setVisibility(View.GONE);
		}
		
		if (mLoadingFailureLayout.getVisibility() == View.GONE) {
			if (isNeedFadeAnim) {
				mLoadingFailureLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			}
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
		}
		
		// Requires a non-null content view, because it is read without a check here.
		if (mContentLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mContentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			mContentLayout.setVisibility(View.GONE);
		}
	}
	
	public void right2Left(){
		// The base version only writes a log line.
		Util.log("Base", "right2Left");
	}
	
	public void left2Right(){
		
	}

	@Override
	protected void initActionBar() {
		// The argument bundle must exist, and "isSecondary" set to true gives a back icon whatever
		// the template is.
		if(getArguments().getSerializable("isSecondary")!=null && (Boolean)getArguments().getSerializable("isSecondary")){
			actionBar.setActionView(R.drawable.back_selector);
		}else {
			// Drawer templates get the modules icon and a MENU_INFO item, which shows the info
			// icon when a user center exists and the settings icon otherwise.
			if("drawer".equals(ConfigureUtils.temp_name) || "drawerList".equals(ConfigureUtils.temp_name)){
				actionBar.setActionView(R.drawable.navbar_icon_modules_selector);
				if(ConfigureUtils.isHasUserCenter()){
					actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_info_selector);
				}else{
					actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_settingselector);
				}
			}else if("magazine".equals(ConfigureUtils.temp_name) || "aihangzhou".equals(ConfigureUtils.temp_name)){
				actionBar.setActionView(R.drawable.back_selector);
			}else if("tabbed".equals(ConfigureUtils.temp_name)){
				// Example for tabbed: for a module that is not a more-module, with a user center,
				// the info menu is added, and an app module then gets the back icon.
				if(ConfigureUtils.isMoreModule(mBaseModuleData.getModule_id())){
					actionBar.setActionView(R.drawable.back_selector);
				}else{
					if(ConfigureUtils.isHasUserCenter()){
						actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_info_selector);
					}else if(!TextUtils.isEmpty(mBaseModuleData.getNavigate_right_action())){
						actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_rightsetting);
					}
					if(ConfigureUtils.isAppModule(mBaseModuleData.getModule_id())){
						actionBar.setActionView(R.drawable.back_selector);
					}else if(!TextUtils.isEmpty(mBaseModuleData.getNavigate_left_action())){
						actionBar.setActionView(R.drawable.navbar_icon_leftsetting);
					}
				}
			}else if("wifisz".equals(ConfigureUtils.temp_name)){
				actionBar.setActionView(R.drawable.back_selector);
			}
		}
		
		// getShouldShowNavLogo must be non-null. In logo mode, an app module with the default
		// style gets its nav bar title, falling back to its name.
		if (mBaseModuleData.getShouldShowNavLogo().equals("1")) {//导航台显示应用logo
			if (ConfigureUtils.isAppModule(mBaseModuleData.getModule_id())) {
				if ("default".equals(mBaseModuleData.getColumnStyle())) {// 且为默认模板，则
					actionBar.setTitle(ConvertUtils.outFirstNotEmpty(mBaseModuleData.getNavBarTitle(), mBaseModuleData.getName()));// 则显示模块导航标题，其次显示模块名称
				}
			} else {
				if(ConfigureUtils.navigate_magin_left.equals("center")){
					// The logo is toDip(40) high and navigate_magin_percent times as wide, so a
					// percent of 3 makes it three times wider than high.
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(Util.toDip(40)*ConfigureUtils.navigate_magin_percent, Util.toDip(40));
					ImageView img = new ImageView(mContext);
					img.setLayoutParams(mParams);
					img.setImageResource(R.drawable.daohanglogo);
					actionBar.setTitleView(img);
				}
			}
		}else{
			// Without a logo, the default style prefers the module name over the nav bar title,
			// which is the reverse of the logo branch.
			if("default".equals(mBaseModuleData.getColumnStyle())){// 且为默认模板，则
				actionBar.setTitle(ConvertUtils.outFirstNotEmpty(mBaseModuleData.getName(), mBaseModuleData.getNavBarTitle()));// 则显示模块名称，其次显示模块导航标题
			}
		}
		// Runs after the title choices above, so the drop and around styles always end with an
		// empty title.
		if("drop".equals(mBaseModuleData.getColumnStyle()) || "around".equals(mBaseModuleData.getColumnStyle())){
			actionBar.setTitle("");
		}
		
		// A module background color overrides the global one, and the alpha is applied afterwards
		// to whichever background was set.
		if (TextUtils.isEmpty(mBaseModuleData.getNavBarBackground())) {
			actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		} else {
			actionBar.setBackgroundColor(ConfigureUtils.parseColor(mBaseModuleData.getNavBarBackground()));
		}
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setDividerVisible(false);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			// With the tabbed main activity, the left action is checked in this order: its URI
			// first, then home for more or app modules, then the weather screen if weather is
			// shown and loaded, and otherwise home only for second-level module signs. Other main
			// activities always go home. The host activity must implement HomeEvent.
			if(ConfigureUtils.getMainActivity().equals(MainTabActivity.class)){
				if (!TextUtils.isEmpty(mBaseModuleData.getNavigate_left_action())) {
					ConfigureUtils.gotoDetail(mContext, "", "", "", mBaseModuleData.getNavigate_left_action());
				} else if(ConfigureUtils.isMoreModule(mBaseModuleData.getModule_id()) || ConfigureUtils.isAppModule(mBaseModuleData.getModule_id())){
					((HomeEvent) getActivity()).toHome();
				}else{
					if(ConfigureUtils.showWeather && ConfigureUtils.isHasWeather() && weather != null && weather.isLoaded()){
						getActivity().startActivity(new Intent(getActivity(), WeatherActivity.class));
					}else{
						if (ConfigureUtils.mSecondModuleIds.contains(mBaseModuleData.getSign())) {
							((HomeEvent) getActivity()).toHome();
						}
					}
				}
			}else{
				((HomeEvent) getActivity()).toHome();
			}
			break;
		case 1:
			// "goSign" starts a check-in for a logged-in user and opens login otherwise. Any other
			// URI opens that detail, and an empty URI goes to the activity's rightClick.
			String uri = mBaseModuleData.getNavigate_right_action();
			if (!TextUtils.isEmpty(uri)) {
				if("goSign".equals(uri)){
					if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
						ConfigureUtils.goLoginActivity(mContext);
					}else if(canCheckIn){
						checkIn();
					}
				}else{
					ConfigureUtils.gotoDetail(mContext, "", "", "", mBaseModuleData.getNavigate_right_action());
				}
			} else {
				((HomeEvent) getActivity()).rightClick();
			}
			break;
		}
	}
	
	/**
	 * False from a request's onStart until it succeeds or fails, so repeated taps cannot overlap
	 * check-ins.
	 */
	private boolean canCheckIn = true;
	private void checkIn(){
		String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_membersign", "");
		// The token is added with '&', which assumes the module URL already carries a query
		// string.
		url += "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				canCheckIn = false;
			}

			@Override
			public void onSuccess(String t, String url) {
				super.onSuccess(t, url);
				canCheckIn = true;
				// Invalid data is left to isValidData with its fallback message, and only status
				// "1" counts as success, showing the credit copy in a score animation.
				if (Util.isValidData(mContext, t, "签到失败！")){
					try {
						CheckInBean mCheckInBean = JsonUtil.getCheckInBean(t);
						if (mCheckInBean != null && "1".equals(mCheckInBean.getStatus())) {
							ShareCallBack.showScoreAnimofCenterText(mContext, mCheckInBean.getCopywriting_credit(), "", 0, true);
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
			public void onFailure(Throwable t, String strMsg, String url) {
				super.onFailure(t, strMsg, url);
				// Reset on failure so the user can retry. The first toast tells a missing
				// connection apart from a connection error.
				canCheckIn = true;
				if (!Util.isConnected()) {
					showToast(mContext.getResources().getString(R.string.no_connection));
				} else {
					showToast(mContext.getResources().getString(R.string.error_connection));
				}
				showToast("签到失败！");
			}
		});
	}
}
