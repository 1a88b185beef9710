/*
 * Wraps one private SharedPreferences file behind a single lazily created instance, with typed get
 * and put pairs for strings, booleans and ints.
 */
package com.zenbefen.android.main.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags (push switch, stored version, ad link, played programmes …) in
 * one SharedPreferences file, shared by every caller.
 */
public class SharedPreferenceService {

	private static final String NAME = "app_settings";

	private static SharedPreferenceService instance;

	private SharedPreferences preferences;

	private SharedPreferenceService(Context context) {
		// Only the application context is kept, so the instance does not hold on to the activity
		// that created it.
		preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so that two first callers cannot create two instances.
	 */
	public static synchronized SharedPreferenceService getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferenceService(context);
		}
		return instance;
	}

	public String get(String key, String def) {
		return preferences.getString(key, def);
	}

	public boolean get(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public int get(String key, int def) {
		return preferences.getInt(key, def);
	}

	public void put(String key, String value) {
		// commit writes to disk before it returns, on the calling thread.
		preferences.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
