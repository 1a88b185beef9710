// A plain stand-in for Baidu's GeoCoder: with no geocoding service, a reverse geocode answers
// (on the main thread) with the position it was given and an address made of its coordinates.
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final OnGetGeoCoderResultListener l = listener;
		if (l == null || option.location == null) {
			return false;
		}
		String address = String.format(Locale.US, "纬度%.5f, 经度%.5f", option.location.latitude, option.location.longitude);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, address);
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
