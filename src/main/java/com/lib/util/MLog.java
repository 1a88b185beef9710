package com.lib.util;

import android.util.Log;

/**
 * Logging wrapper over android.util.Log. A message may hold the placeholders %0, %1, … which are
 * replaced by the matching argument: log("pos:%0", 3) writes "pos:3". A call without a message
 * logs the calling class, method and line.
 */
public class MLog {

	public static final String TAG = "MLog";

	public static void log() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getLineNumber() + ")");
	}

	public static void log(String msg, Object... args) {
		String text = String.valueOf(msg);
		// Higher indexes first, so %1 is not touched while %10 is replaced.
		for (int i = args.length - 1; i >= 0; i--) {
			text = text.replace("%" + i, String.valueOf(args[i]));
		}
		Log.d(TAG, text);
	}
}
