// A plain stand-in for AVOS Cloud's AVOSCloud: keeps the application context it is given; there
// is no AVOS service behind it.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

	public static Context applicationContext;

	public static void initialize(Context context, String appId, String appKey) {
		applicationContext = context.getApplicationContext();
	}
}
