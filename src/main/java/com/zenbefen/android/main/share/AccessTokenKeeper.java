package com.zenbefen.android.main.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Sina Weibo sign-in kept on the device. Sign-in goes through a stand-in that never
 * completes, so nothing writes a token here; sign-out clears whatever is kept.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static String readAccessToken(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("token", "");
	}

	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
	}
}
