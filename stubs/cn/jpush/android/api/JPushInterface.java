// A plain stand-in for JPush's JPushInterface: push delivers nothing, so stopping and resuming
// it change nothing.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}
}
