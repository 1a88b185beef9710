// A plain stand-in for Baidu's SDKInitializer: the stand-in map and searches need no set-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
