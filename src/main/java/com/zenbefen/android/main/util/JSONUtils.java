package com.zenbefen.android.main.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson reading: the JSON keys are the field names of the type asked for.
 */
public class JSONUtils {

	public static <T> T fromJson(String json, TypeToken<T> token) {
		return new Gson().fromJson(json, token.getType());
	}
}
