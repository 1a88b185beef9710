/*
 * Base for the share platforms. Subclasses supply the install check, session state, auth and send,
 * while this class keeps the activity used for strings and toasts and the listeners that report
 * share and auth results.
 */
package com.zenbefen.android.main.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zenbefen.android.main.component.CustomToast;

/**
 * 分享父类
 */
public abstract class IShare {

	public interface ShareListener {
		void startShare();

		void shareSuccess();

		void shareFail();
	}

	public interface AuthListener {
		void onFail();

		void onComplete();

		void onCancel();
	}

	protected Activity mActivity;

	protected boolean isgetUserInfo = false;

	protected ShareListener shareListener;
	
	protected AuthListener authListener;

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}


	/**
	 * 第三方app是否安装
	 * 
	 * @return
	 */
	public abstract boolean byThirdApp();

	/**
	 * Leaves mActivity null, so getString and showToast need it set before they are used.
	 */
	public IShare() {
	}

	public IShare(Activity activity) {
		mActivity = activity;
	}

	protected String getString(int id) {
		return mActivity.getString(id);
	}

	protected void showToast(String text) {
		CustomToast.showToast(mActivity, text);
	}

	protected void showToast(int id) {
		CustomToast.showToast(mActivity, getString(id));
	}
	
	public abstract boolean isSessionValid();

	public abstract String getName();

	public abstract int getIcon();

	public abstract void auth(AuthListener authListener, boolean send);

	/**
	 * @param tilte
	 * @param content
	 * @param content_url
	 * @param img
	 * @param imgPath
	 */
	public abstract void send(String tilte, String content, String content_url,
			Bitmap img, String imgPath);

	/**
	 * No-op hook that subclasses may override.
	 */
	protected void getUserInfo() {
	}

	/**
	 * Returns an empty string by default, which AuthUtils treats as no user data and answers with
	 * null.
	 */
	public String getuserData() {
		return "";
	}

}
