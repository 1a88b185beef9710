// A plain stand-in for the Sina Weibo SDK's Oauth2AccessToken: token and uid read from a sign-in's values.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private String token = "";
	private String uid = "";

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.token = values.getString("access_token", "");
			t.uid = values.getString("uid", "");
		}
		return t;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
