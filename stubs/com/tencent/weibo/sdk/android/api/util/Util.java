// A working replacement of the Tencent Weibo SDK's util.Util: the SDK's stored sign-in values,
// kept in the app's SharedPreferences.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {

	private static final String PREFS = "ANDROID_SDK";

	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
