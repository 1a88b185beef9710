// A plain stand-in for Umeng's MobclickAgent: analytics does nothing; no online parameters are set.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	/** An online parameter's value: "" as none is ever set. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
