package com.zenbefen.android.main.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenbefen.android.app.wuhu.R;

/**
 * Tencent Weibo as a share platform. Its sign-in is a stand-in that reports "not completed", so a
 * send without a kept sign-in fails.
 */
public class ShareTencentWeibo extends IShare {

	public ShareTencentWeibo(Activity activity) {
		super(activity);
	}

	@Override
	public boolean byThirdApp() {
		return false;
	}

	@Override
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mActivity, "ACCESS_TOKEN"));
	}

	@Override
	public String getName() {
		return "腾讯微博";
	}

	@Override
	public int getIcon() {
		return R.drawable.user_icon_tencent_2x;
	}

	@Override
	public void auth(AuthListener authListener, boolean send) {
		this.authListener = authListener;
		showToast(getName() + "授权未完成");
		if (authListener != null) {
			authListener.onFail();
		}
	}

	@Override
	public void send(String tilte, String content, String content_url, Bitmap img, String imgPath) {
		if (shareListener != null) {
			shareListener.startShare();
		}
		if (!isSessionValid()) {
			auth(null, true);
			if (shareListener != null) {
				shareListener.shareFail();
			}
		}
	}
}
