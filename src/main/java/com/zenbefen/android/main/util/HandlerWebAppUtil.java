package com.zenbefen.android.main.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenbefen.android.main.component.CustomToast;

import java.io.File;

/**
 * Apps that a web page offers: install from an apk link, open, and check whether installed.
 */
public class HandlerWebAppUtil {

	/** The apk's file name without ".apk" (the last path part of url), or "" if url is no apk link. */
	public static String getApkName(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String path = Uri.parse(url).getPath();
		if (path == null || !path.toLowerCase().endsWith(".apk")) {
			return "";
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.substring(0, name.length() - 4);
	}

	/** Downloads the apk into dir in the background, then hands it to the package installer. */
	public static void downloadAndInstall(final Context context, final String url, final String dir) {
		CustomToast.showToast(context, "开始下载");
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				File folder = new File(dir);
				if (!folder.exists() && !folder.mkdirs()) {
					return null;
				}
				File file = new File(folder, getApkName(url) + ".apk");
				return Util.download(url, file) ? file : null;
			}

			@Override
			protected void onPostExecute(File file) {
				if (file == null) {
					CustomToast.showToast(context, "安装失败");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}.execute();
	}

	/** Opens activityName of packageName, or the app's launcher screen when no activity is named. */
	public static void openApp(Context context, String packageName, String activityName) {
		Intent intent;
		if (TextUtils.isEmpty(activityName)) {
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		} else {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(packageName, activityName));
		}
		if (intent == null) {
			CustomToast.showToast(context, "打开失败");
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			CustomToast.showToast(context, "打开失败");
		}
	}

	/** Whether packageName is installed. */
	public static boolean getAppState(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
