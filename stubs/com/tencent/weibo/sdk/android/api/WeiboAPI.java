// A plain stand-in for the Tencent Weibo SDK's WeiboAPI: there is no Tencent Weibo service to
// check a token with, so any stored authorization counts as expired.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;

public class WeiboAPI {

	public WeiboAPI(AccountModel account) {
	}

	public boolean isAuthorizeExpired(Context context) {
		return true;
	}
}
