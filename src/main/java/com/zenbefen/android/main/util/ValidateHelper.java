package com.zenbefen.android.main.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.component.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks server responses. The server reports an error as an object (or a one-element array of
 * one) holding ErrorCode and ErrorText; anything else that is not empty is data.
 */
public class ValidateHelper {

	/**
	 * null for a usable response, otherwise the text that describes what is wrong with it: the
	 * server's ErrorText (or ErrorCode), or "" for an empty response.
	 */
	static String getErrorText(String data) {
		if (Util.isEmpty(data)) {
			return "";
		}
		if (!data.contains("ErrorCode") && !data.contains("ErrorText")) {
			return null;
		}
		try {
			String t = data.trim();
			JSONObject obj = t.startsWith("[") ? new JSONArray(t).getJSONObject(0) : new JSONObject(t);
			if (!obj.has("ErrorCode") && !obj.has("ErrorText")) {
				return null;
			}
			String text = obj.optString("ErrorText");
			return Util.isEmpty(text) ? obj.optString("ErrorCode") : text;
		} catch (Exception e) {
			// The words occur inside ordinary data, not as an error object.
			return null;
		}
	}

	/** true for a usable response (an empty list is one); otherwise the server's error text is shown. */
	public static boolean isValidData(Context context, String data) {
		return isHogeValidData(context, data);
	}

	/** true for a usable response; otherwise the server's error text (if any) is shown. */
	public static boolean isHogeValidData(Context context, String data) {
		String error = getErrorText(data);
		if (error == null) {
			return true;
		}
		if (!TextUtils.isEmpty(error)) {
			CustomToast.showToast(context, error);
		}
		return false;
	}

	/** true for a usable response; otherwise msg is shown. */
	public static boolean isHogeValidData(Context context, String data, String msg) {
		if (getErrorText(data) == null) {
			return true;
		}
		if (!TextUtils.isEmpty(msg)) {
			CustomToast.showToast(context, msg);
		}
		return false;
	}

	/** "success" for a usable response, otherwise the message that describes the failure. */
	public static String getHogeValidData(Context context, String data) {
		String error = getErrorText(data);
		if (error == null) {
			return "success";
		}
		return TextUtils.isEmpty(error) ? context.getString(R.string.default_error) : error;
	}

	/** Reports a failed request: no network, or a connection error (strMsg goes to the log). */
	public static void showFailureError(Context context, String strMsg) {
		Util.log("request failed : " + strMsg);
		if (context == null) {
			return;
		}
		CustomToast.showToast(context, context.getString(Util.isConnected() ? R.string.error_connection : R.string.no_connection));
	}
}
