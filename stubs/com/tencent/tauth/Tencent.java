// A plain stand-in for the QQ SDK's Tencent: there is no QQ sign-in, so login reports to its
// listener, on the main thread, that it was not completed (cancelled).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
		return 0;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
