// A plain stand-in for the QQ SDK's QQAuth: there is no QQ sign-in, so no session is ever valid.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return false;
	}

	public void logout(Context context) {
	}
}
