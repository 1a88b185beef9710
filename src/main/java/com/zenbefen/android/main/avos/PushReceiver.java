/*
 * Turns an incoming push broadcast into a system notification. The payload is JSON read from the
 * com.avos.avoscloud.Data extra. It is shown only when its packagename equals this app's package,
 * so pushes meant for other apps are ignored. Tapping the notification starts JumpActivity with
 * the payload's module_id and id, and that activity does the navigation.
 */
package com.zenbefen.android.main.avos;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.LogUtil;
import com.alsavo.lib.R;
import com.zenbefen.android.main.util.Util;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.log.d("intent = " +intent.getExtras());
		try {
			JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
			LogUtil.log.d("push json = " + json);
			// A missing, empty or different packagename skips the whole push without any
			// notification.
			if(json.has("packagename") && !Util.isEmpty(json.getString("packagename")) && json.getString("packagename").equals(context.getPackageName())){
				String title = "";
				if(json.has("title") && !Util.isEmpty(json.getString("title"))){
					title = json.getString("title");
				}else{
					// With no usable title, the app name string resource is used instead.
					title = AVOSCloud.applicationContext.getResources().getString(R.string.appname);
				}
				String content = "";
				if(json.has("alert") && !Util.isEmpty(json.getString("alert"))){
					content = json.getString("alert");
				}
				// Extras are added only when present and non-empty, so JumpActivity sees a null
				// and falls back to the main screen or the section list.
				Intent resultIntent = new Intent(AVOSCloud.applicationContext, JumpActivity.class);
				if(json.has("module_id") && !Util.isEmpty(json.getString("module_id"))){
					resultIntent.putExtra("module_id", json.getString("module_id"));
				}
				if(json.has("id") && !Util.isEmpty(json.getString("id"))){
					resultIntent.putExtra("id", json.getString("id"));
				}
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces
				// its extras with those of the latest push. An older notification would therefore
				// also open the newest target.
				PendingIntent pendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(AVOSCloud.applicationContext)
														.setSmallIcon(io.vov.vitamio.R.drawable.ic_launcher)
														.setDefaults(Notification.DEFAULT_SOUND)
														.setContentTitle(title)
														.setContentText(content)
														.setTicker(content)
														.setAutoCancel(true);
				builder.setContentIntent(pendingIntent);
				NotificationManager manager = (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 110 makes each new push replace the notification already shown, so
				// notifications never stack.
				manager.notify(110, builder.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log.d("e = " + e);
		}
	}
}
