package com.zenbefen.android.main.util;

import android.text.TextUtils;

/**
 * Lenient conversions of configuration values: a missing or malformed value gives the default.
 */
public class ConvertUtils {

	public static int toInt(Object value) {
		return toInt(value, 0);
	}

	/** "12" gives 12, "3.5" gives 3; null or anything else gives def. */
	public static int toInt(Object value, int def) {
		if (value == null) {
			return def;
		}
		String s = value.toString().trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e1) {
				return def;
			}
		}
	}

	public static float toFloat(Object value) {
		return toFloat(value, 0f);
	}

	public static float toFloat(Object value, float def) {
		if (value == null) {
			return def;
		}
		try {
			return Float.parseFloat(value.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean toBoolean(Object value) {
		return toBoolean(value, false);
	}

	/** "1" and "true" (any case) are true, "0" and "false" are false; anything else gives def. */
	public static boolean toBoolean(Object value, boolean def) {
		if (value == null) {
			return def;
		}
		String s = value.toString().trim();
		if ("1".equals(s) || "true".equalsIgnoreCase(s)) {
			return true;
		}
		if ("0".equals(s) || "false".equalsIgnoreCase(s)) {
			return false;
		}
		return def;
	}

	/** The value as text; null or empty gives def. */
	public static String toString(Object value, String def) {
		if (value == null || TextUtils.isEmpty(value.toString())) {
			return def;
		}
		return value.toString();
	}

	/** The first value that is not empty, or "" when all are. */
	public static String outFirstNotEmpty(String... values) {
		for (String s : values) {
			if (!TextUtils.isEmpty(s)) {
				return s;
			}
		}
		return "";
	}
}
