package com.zenbefen.android.main.listeners;

import java.util.List;

/**
 * Told by LocationUtil where the device is. Callers override what they need; the position and
 * the failure are also logged here.
 */
public class CurrentLocationListener {

	/** The position, as decimal degrees in text. */
	public void onReceiveLocationSuccess(String latitude, String longitude) {
		android.util.Log.d("location", "location: " + latitude + ", " + longitude);
	}

	public void onReceiveLocationFail() {
		android.util.Log.d("location", "location failed");
	}

	/** The address lines of the position and the name of its city, when they were asked for. */
	public void onGetAccurateLocation(List<String> addresses, String cityName) {
	}
}
