// A plain stand-in for the Tencent Weibo SDK's AccountModel: a stored access token.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {

	public AccountModel(String accessToken) {
	}
}
