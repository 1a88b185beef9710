// A plain stand-in for AVOS Cloud's LogUtil: debug lines to Android's log.
package com.avos.avoscloud;

import android.util.Log;

public class LogUtil {

	public static class log {
		public static void d(String msg) {
			Log.d("AVOS", msg);
		}
	}
}
