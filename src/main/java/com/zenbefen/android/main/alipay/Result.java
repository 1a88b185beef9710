package com.zenbefen.android.main.alipay;

import org.json.JSONObject;

/**
 * Reading Alipay's pay result.
 */
public class Result {

	/**
	 * Turns "key={value};key2={value2}" (split by the given separator) into a JSON object of the
	 * values without their braces.
	 */
	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		if (src == null) {
			return json;
		}
		try {
			for (String part : src.split(split)) {
				int eq = part.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				String value = part.substring(eq + 1).trim();
				if (value.startsWith("{") && value.endsWith("}")) {
					value = value.substring(1, value.length() - 1);
				}
				json.put(part.substring(0, eq).trim(), value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
