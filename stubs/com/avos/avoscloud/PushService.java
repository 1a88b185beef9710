// A plain stand-in for AVOS Cloud's PushService: push delivers nothing, so subscribing to a
// channel or leaving it changes nothing.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
	}

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
	}

	public static void unsubscribe(Context context, String channel) {
	}
}
