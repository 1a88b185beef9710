package com.zenbefen.android.main.share;

import android.app.Activity;
import android.text.TextUtils;

import com.zenbefen.android.app.wuhu.R;

/**
 * Tencent Weibo as a share platform. Its sign-in and send are those of {@link ShareSinaWeibo}
 * (a stand-in that reports "not completed"); only the kept sign-in, name and icon differ.
 */
public class ShareTencentWeibo extends ShareSinaWeibo {

	public ShareTencentWeibo(Activity activity) {
		super(activity);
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
}
