/*
 * Signs a user in through an account or third-party platform chosen on a platform grid, then posts
 * the login to the configured login endpoint and stores the returned user. onCreate adds the
 * screen to LoginActivity.activities, builds the views and loads the platform list; onDestroy
 * removes the screen from that list again. The onLoginAction override receives the chosen
 * platform's UserBean. It sends either an "m2o" password login or a platform login with uid,
 * nickname and avatar. On a valid reply it copies the user into the Variable globals and replaces
 * the stored UserBean row in the local database. If a login callback is set, that callback takes
 * over; otherwise the screen closes.
 */
package com.zenbefen.android.main.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.user.base.LoginBaseActivityForNewWX;
import com.zenbefen.android.main.user.base.LoginGridView;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LoginActivityForNewWX extends LoginBaseActivityForNewWX{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared activities list; onDestroy removes it, so the list holds this
		// screen only while it exists.
		LoginActivity.activities.add(this);
		setContentView(R.layout.login_layout2);
		enabledActionBar(false);
		initView();
		initPlat();
		// The platform list comes from the userInfo module's m_plant URL, after initPlat has run.
		getPlatFromDB(ConfigureUtils.getModuleDataUrl("userInfo","m_plant",""));
	}
	
	public void loginGoBack() {
		finish();
	};
	
	/**
	 * 初始化布局控件
	 */
	@Override
	protected void initView(){
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mGridLayout = (LoginGridView) findViewById(R.id.login_layout_gv);
		mBakeIv = (ImageView) findViewById(R.id.detail_header_left);
		mLoginText = (TextView) findViewById(R.id.login_text);
		// The title is "登录" followed by the app name taken from the library's string resources.
		mLoginText.setText("登录"+getString(com.alsavo.lib.R.string.appname));
		mBakeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * member_name and type are always sent; the platform mark in uBean decides which other fields
	 * go with them.
	 */
	@Override
	protected void onLoginAction(String name, String avatar, UserBean uBean,
			String uid) {
		AjaxParams params = new AjaxParams();
		params.put("member_name", name);
		params.put("type", uBean.getMark());
		// Only the mark "m2o" sends a password. Any other mark, including an empty or null one,
		// takes the else branch and sends the platform uid, nickname, avatar and platform name.
		if(!TextUtils.isEmpty(uBean.getMark()) && "m2o".equals(uBean.getMark())){
			params.put("password", uBean.getPassword());
		}else{
			params.put("platform_id", uid);
			params.put("nick_name", name);
			params.put("avatar_url", avatar);
			params.put("type_name", uBean.getName());
		}
		String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_login",
				"");
		// When offline, the progress dialog is closed and a toast is shown, and no request is
		// made.
		if (!Util.isConnected()) {
			if (mDialog != null) {
				mDialog.cancel();
				mDialog.dismiss();
			}
			showToast(getString(R.string.no_connection));
		} else {
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t, String url) {
					Log.d("app_factory", "url = " + url);
					if (mDialog != null) {
						mDialog.cancel();
						mDialog.dismiss();
					}
					try {
						// Invalid data or a parse exception leaves the screen open; a parse
						// exception also shows a load-failure toast.
						if (ValidateHelper.isHogeValidData(mActivity, t)) {
							// Only the first user in the parsed reply is used.
							UserBean user = BaseJsonUtil
									.getSettingList(t).get(0);
							Variable.SETTING_USER_NAME = user.getMember_name();
							Variable.SETTING_USER_TOKEN = user.getAccess_token();
							Variable.SETTING_USER_ID = user.getMember_id();
							Variable.SETTING_USER_AVATAR = user.getAvatar();
							Variable.SETTING_USER_MOBILE = user.getMobile();
							Variable.SETTING_USER_TYPE = user.getType();
							Variable.IS_EXIST_PASSWORD = user.getIs_exist_password();
							// Every stored UserBean is deleted before the save, so the database
							// keeps just the user from this login.
							fdb.deleteByWhere(UserBean.class, null);
							fdb.save(user);
							// When a login callback is set, it handles what follows, and this
							// screen is not finished here.
							if (Variable.LOGIIN_CALLBACK != null) {
								Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
								return;
							}
							finish();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(getResources().getString(
								R.string.load_failure));
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					Log.d("app_factory", "url = " + url);
					if (mDialog != null) {
						mDialog.cancel();
						mDialog.dismiss();
					}
					// The failure toast appears only while still connected; a failure while
					// offline just closes the dialog.
					if (Util.isConnected()) {
						showToast(getResources().getString(
								R.string.load_failure));
					}
				}
			});
		}
		
	}

	@Override
	protected void onDestroy() {
		LoginActivity.activities.remove(this);
		super.onDestroy();
	}
}
