/*
 * Keeps the logged-in share platform in a private preference file under the key "plat". It
 * rebuilds that platform's share object to read its user data into a UserInfo and clears the file
 * on logoff. It also opens ShareActivity with the share fields passed as intent extras keyed by
 * the constants below.
 */
package com.zenbefen.android.main.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.setting.UserInfo;
import com.lib.util.MLog;

public class AuthUtils {
	/**
	 * Name of the preference file that every method here except share reads or writes.
	 */
	private final String sName = "com_app_u_info";
	public static final String PLAT_TENCENT_WEIBO = "tencent_weibo";
	public static final String PLAT_SINA = "sina_weibo";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String CONTENT_URL = "content_url";
	public static final String IMG_URL = "pic_url";
	public static final String IMG_PATH = "pic_path";
	public static final String MODULE ="module";
	
	public void share(Activity act, String title, String content,
			String url, String pic_url, String pic_path) {
		Intent intent = new Intent(act, ShareActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(CONTENT, content);
		intent.putExtra(CONTENT_URL, url);
		intent.putExtra(IMG_URL, pic_url);
		intent.putExtra(IMG_PATH, pic_path);
		act.startActivity(intent);
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public UserInfo getLoginUserInfo(Activity activity) {
		// Returns null when no platform is saved, when the saved value matches neither weibo
		// constant, when the platform's user data is empty, or when any exception is thrown.
		try {
			SharedPreferences sp = MainApplication.getInstance()
					.getSharedPreferences(sName, Context.MODE_PRIVATE);
			String plat = sp.getString("plat", "");
			if (TextUtils.isEmpty(plat)) {
				return null;
			}
			IShare share = null;
			if (PLAT_SINA.equals(plat)) {
				share = new ShareSinaWeibo(activity);
			} else if (PLAT_TENCENT_WEIBO.equals(plat)) {
				share = new ShareTencentWeibo(activity);
			}
			if (share == null) {
				return null;
			}
			String infoStr = share.getuserData();
			if (!TextUtils.isEmpty(infoStr)) {
				UserInfo info = new UserInfo(infoStr, plat);
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置登录平台
	 * 
	 * @param plat
	 */
	public void setLoginPlat(String plat) {
		SharedPreferences sp = MainApplication.getInstance()
				.getSharedPreferences(sName, Context.MODE_PRIVATE);
		// commit writes the platform before returning, rather than in the background.
		sp.edit().putString("plat", plat).commit();
	}

	public void logoff(UserInfo info) {
		logoff(info.getType());
	}

	/**
	 * The type is only logged. The whole preference file is cleared whatever its value, so the
	 * saved platform is gone and getLoginUserInfo returns null afterwards.
	 */
	public void logoff(String type) {
		MLog.log("logoff type = %0", type);
		try {
			SharedPreferences sp = MainApplication.getInstance()
					.getSharedPreferences(sName, Context.MODE_PRIVATE);
			sp.edit().clear().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
