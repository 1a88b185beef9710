// A plain stand-in for the Tencent Weibo SDK's AuthHelper: there is no Tencent Weibo sign-in, so
// auth reports to the registered listener, on the main thread, that authorization failed.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AuthHelper {

	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener l) {
		listener = l;
	}

	public static boolean auth(Context context, String url) {
		final OnAuthListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onAuthFail(-1, "Tencent Weibo sign-in not available");
				}
			});
		}
		return false;
	}
}
