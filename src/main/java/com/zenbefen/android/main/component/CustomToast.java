/*
 * Builds toasts from the custom_toast layout with the text in its content view, centred on screen.
 * The resource-id variant resolves the string and calls the CharSequence makeText; the showToast
 * helpers show a short toast at once.
 */
package com.zenbefen.android.main.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.wuhu.R;

/**
 * Toasts in the app's own look (custom_toast), shown in the middle of the screen.
 */
public class CustomToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		((TextView) view.findViewById(R.id.content)).setText(text);
		// The Toast gets the application context, although the view is inflated with the caller's
		// context.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}

	public static void showToast(Context context, String text) {
		makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
