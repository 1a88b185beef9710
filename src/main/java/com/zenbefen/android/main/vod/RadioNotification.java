/*
 * Posts and removes one ongoing notification for background radio playback; tapping it reopens the
 * main activity. show and remove use the same fixed id, so each show replaces the previous
 * notification and remove cancels it.
 */
package com.zenbefen.android.main.vod;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.util.ConfigureUtils;

/**
 * The ongoing notification shown while a radio programme plays in the background; tapping it
 * returns to the app.
 */
public class RadioNotification {

	/**
	 * One id for both show and remove, so only a single radio notification exists at a time.
	 */
	private static final int NOTIFY_ID = 0x7a01;

	private Context mContext;
	private NotificationManager manager;

	public RadioNotification(Context context) {
		mContext = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public void show(String title) {
		Intent intent = new Intent(mContext, ConfigureUtils.getMainActivity());
		// SINGLE_TOP reuses the main activity when it is already on top instead of stacking
		// another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, 0);
		Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
		// Ongoing plus no-clear keep the notification from being swiped away or cleared by the
		// user; it stays until remove cancels it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notification.setLatestEventInfo(mContext, "正在收听", title, pi);
		manager.notify(NOTIFY_ID, notification);
	}

	public void remove() {
		manager.cancel(NOTIFY_ID);
	}
}
