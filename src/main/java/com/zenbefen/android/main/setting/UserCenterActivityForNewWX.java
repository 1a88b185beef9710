/*
 * Shows the signed-in user's profile screen. On each resume with a token held, it paints the
 * locally cached user row first, then refreshes the user from the server and rewrites the cache
 * and the global Variable fields. It builds a list of extra menu entries from the app
 * configuration, first from the cached response and then from the network, and routes taps on them
 * to detail screens. Check-in, avatar change (camera or gallery, then a local JPEG copy and an
 * upload) and logout all use the inherited fh HTTP client and fdb database. Fields such as bean,
 * type, isSign, tel, imgPath and filepath carry state between these callbacks.
 */
package com.zenbefen.android.main.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.bean.CheckInBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.DBReadedBean;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.HandlerImage;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.detail.WebActivity;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.share.AccessTokenKeeper;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.user.MessageActivity;
import com.zenbefen.android.main.user.UpdateInfoActivity2;
import com.zenbefen.android.main.user.mobile.CheckPhoneActivity;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.CircleImageView;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class UserCenterActivityForNewWX extends BaseSimpleActivity implements
		View.OnClickListener {
	/**
	 * Request code for the camera capture result, matched in onActivityResult.
	 */
	private final static int IMAGE_CAPTURE_CODE = 12;
	/**
	 * Request code for the gallery pick result, matched in onActivityResult.
	 */
	private final static int IMAGE_CODE = 23;
	/**
	 * Menu id given to the message button in initHeadView and matched in onMenuClick.
	 */
	private static final int MESSAGE_MID = 102;
	private CircleImageView mAvatarImg;
	/**
	 * Path of the captured or picked image, set in onActivityResult and handed to changePhoto for
	 * upload.
	 */
	private String filepath;
	/**
	 * Cursor for the gallery path lookup; it is closed in the finally block of that lookup.
	 */
	private Cursor cursor;
	private TextView mNameTv;
	private TextView mJiFenTv;
	private TextView mDuihuanTv;
	private ImageView msgLab;
	private TextView mLevelTv;
	private TextView mLevelDetailTv;
	private TextView mCheckInTv;
	/**
	 * Latest user record, from the cache or the server. It is passed to the update and bind
	 * screens and read at logout to choose which third-party tokens to clear.
	 */
	private UserBean bean;
	/**
	 * Login type copied from the user record and passed to the update screen.
	 */
	private String type="";
	private LinearLayout mLevelLayout;
	private LinearLayout mUpdateLayout;
	private LinearLayout mBindLayout;
	private ProgressBar mProBar;
	/**
	 * Last level-progress ratio shown. The bar animates only when a new rate differs from it, and
	 * the target is pro * 1000 progress units.
	 */
	private float pro=0;
	private Button mExitBtn;
	/**
	 * Where the camera writes its photo. It is set before the camera starts and read back in
	 * onActivityResult, because the result intent carries no path when EXTRA_OUTPUT is given.
	 */
	private String imgPath;
	public SharedPreferenceService mSharedPreferenceService = null;
	private DisplayImageOptions mHeadPicOptions,mMenuOptions;
	/**
	 * Cache directory with a trailing slash, created in changeFile; MySavePic writes its JPEG
	 * copies here.
	 */
	private String fileDir;
	public static final int TIMEDELAY=2000;
	private LinearLayout mExtraLL;
	/**
	 * Check-in flag from the user record. 0 means not yet checked in; any other value makes a tap
	 * on the check-in label show a toast instead of sending a request.
	 */
	private int isSign=0;
	private ProgressDialog mDialog;
	private TextView mBindTelTv;
	/**
	 * Bound mobile number. It is masked for display and passed as old_num to the bind screen.
	 */
	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_newwuxi);
		// Avatar images use the default avatar drawable while loading, for an empty URL and on
		// failure; RGB_565 uses two bytes per pixel instead of four.
		mHeadPicOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_info_avatar)
				.showImageForEmptyUri(R.drawable.user_info_avatar)
				.showImageOnFail(R.drawable.user_info_avatar)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Menu icons use the collect icon as a placeholder and are scaled exactly to their view.
		mMenuOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon_info_collect)
				.showImageForEmptyUri(R.drawable.user_icon_info_collect)
				.showImageOnFail(R.drawable.user_icon_info_collect)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must run before initView, because initHeadView reads the MSGCHECKED flag through this
		// service.
		mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
		initView();
		// Makes sure fileDir exists before MySavePic tries to write into it.
		changeFile();
	}
	
	private void initHeadView(){
		actionBar.setTitle("个人中心");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		
		View messageBut = getLayoutInflater().inflate(R.layout.mark_layout, null);
		msgLab = (ImageView) messageBut
				.findViewById(R.id.menu_right_new_lab);
		// The unread marker shows when MSGCHECKED is true, which is also the default when the key
		// is unset. It stays hidden once the user has opened the message list.
		if (mSharedPreferenceService.get("MSGCHECKED", true)) {
			msgLab.setVisibility(View.VISIBLE);
		}
		actionBar.addMenu(MESSAGE_MID,messageBut);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// Id -2 is handled as the back action and slides the screen out.
		case -2:
			left2Right();
			break;
		case MESSAGE_MID:
				// Hides the marker and stores false so it stays hidden on later visits, opens the
				// message list, then broadcasts so other screens can update their own marker.
				msgLab.setVisibility(View.INVISIBLE);
				mSharedPreferenceService.put("MSGCHECKED", false);
				Intent intent = new Intent(mContext, MessageActivity.class);
				startActivity(intent);
				Intent intentBR=new Intent();
				intentBR.setAction("cn.abel.action.broadcast.updatemsglab");
				sendBroadcast(intentBR);
			break;
		}
	}

	private void initView() {
		initHeadView();
		mAvatarImg=(CircleImageView)findViewById(R.id.user_center_head_img);
		mNameTv=(TextView)findViewById(R.id.user_center_name_tv);
		mDuihuanTv=(TextView)findViewById(R.id.user_center_duihuan);
		mLevelTv=(TextView)findViewById(R.id.user_center_level_tv);
		mLevelDetailTv=(TextView)findViewById(R.id.user_center_level_detial_tv);
		mCheckInTv=(TextView)findViewById(R.id.user_center_check_tv);
		mJiFenTv=(TextView)findViewById(R.id.user_center_jifen_tv);
		mExtraLL=(LinearLayout)findViewById(R.id.user_center_extra_ll);
		mLevelLayout=(LinearLayout)findViewById(R.id.user_level_layout);
		mUpdateLayout=(LinearLayout)findViewById(R.id.user_center_update_layout);
		mBindLayout=(LinearLayout)findViewById(R.id.user_center_bind_layout);
		mProBar=(ProgressBar)findViewById(R.id.user_center_level_pro);
		mExitBtn=(Button)findViewById(R.id.user_center_exit_btn);
		mBindTelTv=(TextView)findViewById(R.id.user_center_bind_tel_tv);
		
		mAvatarImg.setOnClickListener(this);
		mCheckInTv.setOnClickListener(this);
		mDuihuanTv.setOnClickListener(this);
		mLevelLayout.setOnClickListener(this);
		mUpdateLayout.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
		mBindLayout.setOnClickListener(this);
		
		
		// The check-in and credits-shop buttons appear only when the app configuration enables
		// them.
		mCheckInTv.setVisibility(ConfigureUtils.isHasCheckIn()?View.VISIBLE:View.GONE);
		mDuihuanTv.setVisibility(ConfigureUtils.isHasCreditsShop()?View.VISIBLE:View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a token nothing is loaded, and the views keep their layout defaults.
		if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
			// Cached data is shown first for an immediate display; the network calls then
			// overwrite it when they return.
			getUserFromDB();
			getMenuWebContentDataFromDB();
			getMenuWebContentDataFromNet();
		}
		
		
	}
	
	 private  void  getUserFromDB(){
		 // Looks up the cached user row by the current token. Only the first match is used.
		 List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='"+Variable.SETTING_USER_TOKEN+"'");
		if (list != null && list.size()>0) {
			UserBean bean = list.get(0);
			if (bean != null) {
				this.bean=bean;
				type=bean.getType();
				showData2View(bean);
			}
		}
		// Runs even when no cached row was found, so a first visit still fills the screen from the
		// server.
		getUserInfo();
	 }
	 
	 private void getMenuWebContentDataFromDB() {
		 Map<String, String> map = new HashMap<String, String>();
			map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
			map.put("version", Util.getVersionName(mContext));
			map.put("debug", Util.getDebug());
			map.put("adimg", mSharedPreferenceService.get("AD_IMG", ""));
			// The menu configuration URL is also the key under which the response is cached.
			String menuUrl = ConfigureUtils.app;
			

			// Reads back the response that getMenuWebContentDataFromNet stored with Util.save
			// under the same URL.
			DBListBean dbListBean = Util.find(fdb, DBListBean.class, menuUrl);
			if (dbListBean !=null && dbListBean.getData() != null) {
				List<ModuleBean> moduleList = ConfigureUtils.parseModule(dbListBean.getData());
				configModelLL(moduleList);
			}
	 	}
	 
	 private void getMenuWebContentDataFromNet() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
			map.put("version", Util.getVersionName(mContext));
			map.put("debug", Util.getDebug());
			map.put("adimg", mSharedPreferenceService.get("AD_IMG", ""));
			String menuUrl = ConfigureUtils.app;
			fh.get(menuUrl, new AjaxCallBack<String>() {
										

						@Override
						public void onSuccess(String t, String strUrl) {
							super.onSuccess(t, strUrl);
							

							// Stores the raw response under its URL before parsing, so the next
							// resume can show the menu from the cache.
							Util.save(fdb, DBListBean.class, t, strUrl);
							// Skips UI work when the context is gone by the time the response
							// arrives.
							if (mContext != null) {
								List<ModuleBean> moduleList = ConfigureUtils.parseModule(t);
								configModelLL(moduleList);
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg, String strUrl) {
							super.onFailure(t, strMsg, strUrl);
							
						}
					});
		}
	 
	 private void configModelLL(List<ModuleBean> moduleList) {
			// Rows are built only for more than one module. With zero or one module, mExtraLL is
			// left as it was: hidden, or showing earlier rows.
			if (moduleList != null && moduleList.size()>1) {
				// Each row is 55 dp high, converted to pixels for this device.
				LinearLayout.LayoutParams menuFrameRightWebItemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext,55));

				mExtraLL.setVisibility(View.VISIBLE);
				// Clears old rows first. This method runs twice per resume (cache, then network),
				// and without the clear the rows would be doubled.
				mExtraLL.removeAllViews();
				final int size = moduleList.size();
				for (int i = 0; i < size; i++) {
					final ModuleBean bean = moduleList.get(i);
					final LinearLayout webContentItem= (LinearLayout) getLayoutInflater().inflate(R.layout.user_center_newwuxi_item, null);
					View topview=webContentItem.findViewById(R.id.user_center_item_topview);
					View bottonline=webContentItem.findViewById(R.id.user_center_item_bottomline);
					View itemlayout=webContentItem.findViewById(R.id.user_center_item_layout);
					ImageView icon=(ImageView)webContentItem.findViewById(R.id.user_center_item_icon);
					TextView name=(TextView)webContentItem.findViewById(R.id.user_center_item_name);
					loader.displayImage(bean.getIcon(), icon, mMenuOptions);
					name.setText(bean.getTitle());
					itemlayout.setLayoutParams(menuFrameRightWebItemParams);
					mExtraLL.addView(webContentItem);
					
					// Rows are grouped in threes: indexes 0, 3, 6 show the top spacer and 2, 5, 8
					// show the bottom line. For example, with 5 modules the spacer shows at 0 and
					// 3 and the line only at 2.
					if(i%3==0){
						topview.setVisibility(View.VISIBLE);
					}else{
						topview.setVisibility(View.GONE);
					}
					if(i%3==2){
						bottonline.setVisibility(View.VISIBLE);
					}else{
						bottonline.setVisibility(View.GONE);
					}
					
					webContentItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The credits-centre module gets the current points text as an extra
							// argument, contribute and bus get "index", and every other module
							// uses the shorter gotoDetail overload.
							if ("creditscenter".equals(bean.getModule_id())) {
								 ConfigureUtils.gotoDetail(mContext, "",
										bean.getTitle(),
										bean.getModule_id(),
										bean.getOutlink(),
										""+mJiFenTv.getText(),
										null);
							} else if("contribute".equals(bean.getModule_id())||"bus".equals(bean.getModule_id())){
								ConfigureUtils.gotoDetail(mContext,
										"",
										bean.getTitle(),
										bean.getModule_id(),
										bean.getOutlink(),
										"index",
										null);
							}else{
								ConfigureUtils.gotoDetail(mContext,
										"",
										bean.getTitle(),
										bean.getModule_id(),
										bean.getOutlink());
							}
						}
					});
				}
			}
		}

	
	/**
	 * 设置-获取用户信息
	 */
	private void getUserInfo() {
		// The user-info URL is built from the m_member config entry with the current token
		// appended.
		String url = ConfigureUtils.getModuleDataUrl("userInfo",
				"m_member", "")
				+ "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String strUrl) {
				try {
					// Only the first parsed entry is used. An empty list or a parse error lands in
					// the empty catch and leaves the screen unchanged.
					UserBean bean = BaseJsonUtil.getSettingList(t).get(0);
					if(bean!=null){
						UserCenterActivityForNewWX.this.bean=bean;
						// Puts the current token on the record before storing it, so the saved row
						// matches the token query in getUserFromDB.
						bean.setAccess_token(Variable.SETTING_USER_TOKEN);
						type=bean.getType();
						showData2View(bean);
						Variable.SETTING_USER_NAME=bean.getMember_name();
						Variable.SETTING_USER_TOKEN=bean.getAccess_token();
						Variable.SETTING_USER_ID=bean.getMember_id();
						Variable.SETTING_USER_AVATAR=bean.getAvatar();
						Variable.SETTING_USER_TYPE=bean.getType();
						Variable.SETTING_USER_MOBILE=bean.getMobile();
						Variable.IS_EXIST_PASSWORD=bean.getIs_exist_password();
						
						// The cache holds one user row: all rows are deleted before the fresh one
						// is saved.
						fdb.deleteByWhere(UserBean.class, null);
						fdb.save(bean);
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// The toast tells a missing connection apart from a server or request failure.
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(R.string.error_connection));
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void showData2View(UserBean bean){
		Variable.SETTING_USER_MOBILE=bean.getMobile();
		// Each field is written only when non-empty, so empty values from the server keep the text
		// already shown.
		if(!TextUtils.isEmpty(bean.getMember_name())){
			mNameTv.setText(bean.getMember_name());
		}
		if(!TextUtils.isEmpty(bean.getCredit1())){
			mJiFenTv.setText(bean.getCredit1());
		}
		if(!TextUtils.isEmpty(bean.getNextgraderate())){
			mLevelLayout.setVisibility(View.VISIBLE);
			float rate;
			try {
				// An unparsable rate becomes 0.
				rate=Float.valueOf(bean.getNextgraderate());
			} catch (Exception e) {
				rate=0.00f;	
			}
			// The animation restarts only on a change. For example, a first rate of 0.45 moves pro
			// from 0 to 0.45 and animates to 450, and the same rate on the next resume does
			// nothing. A first rate of 0 matches the initial pro, so it does not animate.
			if(pro!=rate){
				pro=rate;
				starProAin();
			}
		}else{
			mLevelLayout.setVisibility(View.INVISIBLE);
		}
		if(!TextUtils.isEmpty(bean.getGraname())){
			// The level text gets the digital name appended only when the digital field is
			// non-empty.
			if(!TextUtils.isEmpty(bean.getDigital())){
				mLevelTv.setText(bean.getGraname()+"  "+bean.getDigitalname());
			}else{
				mLevelTv.setText(bean.getGraname());
			}
		}
		if(!TextUtils.isEmpty(bean.getNextgrade())){
			mLevelDetailTv.setText(bean.getNextgrade());
		}
		if(!TextUtils.isEmpty(bean.getIsSign())){
			try {
				// An unparsable sign flag counts as not checked in.
				isSign=Integer.valueOf(bean.getIsSign());
			} catch (Exception e) {
				isSign=0;
			}
			if(isSign==0){
				mCheckInTv.setText("签到");
				// View.setAlpha exists only from API 11, hence the NewApi suppression on this
				// method.
				mCheckInTv.setAlpha(1);
				mCheckInTv.setTextColor(Color.parseColor("#ffffff"));
			}else{
				mCheckInTv.setText("已签到");
				mCheckInTv.setAlpha(0.3f);
				mCheckInTv.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		if(!TextUtils.isEmpty(bean.getAvatar())){
			loader.displayImage(Util.getImageUrlByWidthHeight(bean.getAvatar(), 200, 200), mAvatarImg, mHeadPicOptions);
		}
		if(!TextUtils.isEmpty(bean.getMobile())){
			tel = bean.getMobile();
			// Masks the middle digits, keeping characters 0–2 and 7–10; "13812345678" becomes
			// "138****5678". A number shorter than 11 characters throws here, and the label is
			// then hidden.
			try {
				String telStr = tel.substring(0, 3) +"****"
						+ tel.substring(7, 11);
				mBindTelTv.setText("已绑定 " + telStr);
				}catch (Exception e) {
					mBindTelTv.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 等级进度条动画
	 */
	private void starProAin(){
		// Restarts from 0. A new Timer waits 300 ms, then adds 1 every 2 ms until progress reaches
		// pro * 1000, and then cancels itself. For example, pro 0.45 takes 450 steps, about 0.9 s.
		mProBar.setProgress(0);
		Timer mTimer=new Timer();
		TimerTask task=new TimerTask() {
			
			@Override
			public void run() {
				if(mProBar.getProgress()<pro*1000){
					mProBar.setProgress(mProBar.getProgress()+1);
				}else{
					mTimer.cancel();
				}
			}
		};
		mTimer.schedule(task, 300l, 2l);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_center_head_img:
			
			onChangePhotoAction();
			break;
			
		case R.id.user_center_exit_btn:
			loginOut();
			break;
		case R.id.user_center_check_tv:
			// Once checked in, the tap only shows a toast and sends no request.
			if(isSign!=0){
				showToast(R.string.checkin_already);
			}else{
				checkIn();
			}
			break;
		case R.id.user_center_update_layout:
			Intent intent=new Intent(mContext,UpdateInfoActivity2.class);
			Bundle bundle=new Bundle();
			// The user record goes in a Bundle under "bean", and the login type is passed as a
			// separate extra.
			bundle.putSerializable("bean", bean);
			intent.putExtra("bean", bundle);
			intent.putExtra("type", type);
			startActivity(intent);
			
			break;
		case R.id.user_center_bind_layout:
			Intent bindIntent = new Intent(mContext, CheckPhoneActivity.class);
			// The bind screen gets from=true and the record under telBean; old_num is added only
			// when a number is known.
			bindIntent.putExtra("from", true);
			Bundle b = new Bundle();
			b.putSerializable("telBean", bean);
			bindIntent.putExtra("telBean", b);
			if(!TextUtils.isEmpty(tel)){
			bindIntent.putExtra("old_num", tel);
			}
			startActivity(bindIntent);
			break;
		case R.id.user_level_layout:
			Intent levelintent = new Intent(mContext, AboutActivity.class);
			// Opens AboutActivity with ABOUT_TYPE 2, using the bottom-to-top transition.
			levelintent.putExtra("ABOUT_TYPE", 2);
			startActivityB2T(levelintent);
			break;
		case R.id.user_center_duihuan:
			// The shop URL comes from the creditsshopurl config entry and opens in WebActivity.
			String url = ConfigureUtils.getModuleDataUrl("userInfo","creditsshopurl", "");
			Intent duihuanintent =new Intent(mContext, WebActivity.class);
			duihuanintent.putExtra("url", url);
			duihuanintent.putExtra("title", "积分商城");
			startActivity(duihuanintent);
			break;
		}
	}
	
	/**
	 * 签到
	 */
	private void checkIn() {
		// The check-in URL is built from the m_membersign config entry with the token appended.
		String url = ConfigureUtils.getModuleDataUrl("userInfo",
				"m_membersign", "")
				+ "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String t, String strUrl) {
				// Goes on only when Util.isValidData accepts the response; the failure text is
				// passed to it.
				if (Util.isValidData(mContext, t, "签到失败！")) {
					try {
						CheckInBean bean= BaseJsonUtil.getCheckInBean(t);
						// A status of "1" counts as success. The label updates at once and the
						// credit animation plays, then getUserInfo reloads the record so isSign
						// and the points match the server.
						if(bean!=null&&"1".equals(bean.getStatus())){
							mCheckInTv.setText("已签到");
							mCheckInTv.setAlpha(0.3f);
							mCheckInTv.setTextColor(Color.parseColor("#ffffff"));
							ShareCallBack.showScoreAnimofCenterText(mContext,bean.getCopywriting_credit(), "", 0, true);
							getUserInfo();
						}else{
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
					showToast(getResources().getString(R.string.error_connection));
				}
				// On a request failure, the connection toast is followed by the check-in failure
				// toast.
				showToast("签到失败！");
			}
		});
	}
	
	private void loginOut() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getResources().getString(R.string.setting_out_account))
				.setMessage("是否退出登录?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// Logout clears the cached user and read-record tables and blanks the
						// global user fields, so later token checks see no user. It also sets the
						// message and first-run preference flags back to their starting values.
						fdb.deleteByWhere(UserBean.class, null);
						fdb.deleteByWhere(DBReadedBean.class, null);
						Variable.SETTING_USER_NAME = "";
						Variable.SETTING_USER_TOKEN = "";
						Variable.SETTING_USER_ID = "";
						Variable.SETTING_USER_MOBILE = "";
						Variable.SETTING_USER_AVATAR = "";
						Variable.SETTING_USER_TYPE="";
						Variable.SETTING_USER_MOBILE="";
						mSharedPreferenceService.put("MSGNUM", 0);
						mSharedPreferenceService.put("MSGCHECKED", true);
						mSharedPreferenceService.put("ISFIRSTIN", true);
						mSharedPreferenceService.put("READALL", true);
						
						// For the two login types that keep their own stored tokens, those tokens
						// are cleared too. A null record skips this step.
						if (bean != null && !TextUtils.isEmpty(bean.getType())&& bean.getType().equals("sina")) {
							AccessTokenKeeper.clear(mContext);
						} else if (bean != null && !TextUtils.isEmpty(bean.getType())&& bean.getType().equals("tencent")) {
							com.tencent.weibo.sdk.android.api.util.Util.clearSharePersistent(mContext);
						}
						showToast("退出成功");
						// Finishes with a fade-in and slide-out-right transition.
						goBack();
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	public void goBack() {
		finish();
		overridePendingTransition(R.anim.anim_fade_in, com.alsavo.lib.R.anim.slide_out_right);
	}

	private void onChangePhotoAction() {
		// Choice 0 opens the camera and choice 1 opens the gallery picker; both results come back
		// to onActivityResult.
		MMAlert.showAlert(this, "修改头像", new String[] { "打开相机拍照", "从相册中选择" },
				null, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// Names the photo by time to the second inside the image loader's
							// cache directory, and keeps the path in imgPath for the result.
							imgPath = StorageUtils
									.getCacheDirectory(MainApplication.getInstance()) + "/"
									+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+ ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
							startActivityForResult(intent,
									IMAGE_CAPTURE_CODE);
							break;
						case 1:
							Intent intent1 = new Intent();
							intent1.setAction(Intent.ACTION_GET_CONTENT);
							intent1.setType("image/*");
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent1, IMAGE_CODE);
							break;
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. The camera result is decoded from imgPath; a gallery Uri is
		// resolved to a file path through the MediaStore DATA column; with no Uri, the bitmap
		// comes from the "data" extra.
		ContentResolver cr = mContext.getContentResolver();
		Bitmap bitmap = null;
		if (RESULT_OK == resultCode) {

			switch (requestCode) {
			case IMAGE_CAPTURE_CODE:
				filepath=imgPath;
				bitmap = HandlerImage.getSmallBitmap(filepath);
				break;
			case IMAGE_CODE:
				if (data != null) {
					if (data.getData() != null) {
						try {
							Uri uri = data.getData();
							String[] filePath = { MediaStore.Images.Media.DATA };
							cursor = cr.query(uri, filePath, null, null, null);// 查询
							cursor.moveToFirst();
							filepath = cursor.getString(cursor.getColumnIndex(filePath[0]));
							bitmap = HandlerImage.getSmallBitmap(filepath);
						} catch (Exception e) {
							showToast("上传失败");
							// A failed lookup returns here, before the progress dialog is shown or
							// any upload starts.
							return;
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					} else {
						Object obj = data.getExtras().get("data");
						bitmap = (Bitmap) obj;
					}
				}
				break;

			}
			// The dialog must exist before changePhoto runs, because changePhoto and its callbacks
			// cancel it on every outcome.
			mDialog = MMAlert.showProgressDlg(mContext, null, "正在上传新头像...", false,
					true, null);
			if (bitmap != null) {
				mAvatarImg.setImageBitmap(bitmap);
			}
			// A JPEG copy is saved in the background while changePhoto uploads the file at
			// filepath.
			new MySavePic().execute(bitmap);
			changePhoto(filepath);
		}
	}



	private void changePhoto(String path) {
		// With no connection the dialog is cancelled straight away and no request is made.
		if (!Util.isConnected()) {
			mDialog.cancel();
			showToast(getResources().getString(R.string.no_connection));
		} else {
			try {
				AjaxParams params = new AjaxParams();
				params.put("access_token", Variable.SETTING_USER_TOKEN);
				// The image file is sent as the avatar part of a multipart POST along with the
				// token.
				params.put("avatar", new File(path));
				String url = ConfigureUtils.getModuleDataUrl("userInfo",
						"m_update_avatar", "");
				fh.post(url, params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						mDialog.cancel();
						if (TextUtils.isEmpty(t)) {
							showToast("上传失败");
						} else {
							try {
								// A reply containing both error keys is treated as an error. It
								// shows ErrorCode if non-empty, otherwise ErrorText, otherwise a
								// generic failure toast.
								if (t.contains("ErrorCode") && t.contains("ErrorText")) {
									JSONObject obj = new JSONObject(t);
									if (!TextUtils.isEmpty(BaseJsonUtil.parseJsonBykey(obj, "ErrorCode"))) {
										showToast(BaseJsonUtil.parseJsonBykey(obj, "ErrorCode"));
									} else if (!TextUtils.isEmpty(BaseJsonUtil.parseJsonBykey(obj, "ErrorText"))) {
										showToast(BaseJsonUtil.parseJsonBykey(obj, "ErrorText"));
									} else {
										showToast("上传失败");
									}
								} else {
									// On success, the first user entry replaces the cached row and
									// the global name, token and id. The credit animation plays
									// only when copywriting_credit is non-empty and is neither
									// "false" nor "0".
									UserBean bean = BaseJsonUtil.getSettingList(t).get(0);
									if(bean!=null){
										Variable.SETTING_USER_NAME=bean.getMember_name();
										Variable.SETTING_USER_TOKEN=bean.getAccess_token();
										Variable.SETTING_USER_ID=bean.getMember_id();
										fdb.deleteByWhere(UserBean.class, null);
										fdb.save(bean);
										showToast("新头像已成功上传到服务器");
										if(!TextUtils.isEmpty(bean.getCopywriting_credit())&&!"false".equals(bean.getCopywriting_credit())&&!"0".equals(bean.getCopywriting_credit())){
											ShareCallBack.showScoreAnimofCenterText(mContext,bean.getCopywriting_credit(), "", 0, true);
										}
										
									}
									// Reloads the full user record so the screen reflects the new
									// avatar. This runs even when no entry was parsed.
									getUserInfo();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						mDialog.cancel();
						showToast("上传失败");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				mDialog.cancel();
				showToast("上传失败");
			}
		}
	}
	
	private void changeFile() {
		// Uses the same cache directory as the camera photos, from the image loader's
		// StorageUtils.
		fileDir = StorageUtils.getCacheDirectory(MainApplication.getInstance()) + "/";
		File file = new File(fileDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	/**
	 * Background task that writes the bitmap as a JPEG at quality 80 into fileDir, named by time
	 * to the second. It returns a status string that onPostExecute ignores.
	 */
	public class MySavePic extends AsyncTask<Bitmap, String, String> {

		@Override
		protected String doInBackground(Bitmap... params) {
			String saveInfo = null;
			Bitmap bitmap = params[0];
			// Names the file by second.
			String filepath = fileDir + "/"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
			File file = new File(filepath);
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(file.getPath());
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
				fout.flush();
				fout.close();
				// Nulling the stream after closing it keeps the finally block from closing it a
				// second time.
				fout = null;
				saveInfo = "处理成功";
			} catch (Exception e) {
				saveInfo = "处理失败";
				e.printStackTrace();
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (Exception e) {
					}
				}
			}
			return saveInfo;
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}
}
