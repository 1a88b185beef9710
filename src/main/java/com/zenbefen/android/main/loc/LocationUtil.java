package com.zenbefen.android.main.loc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenbefen.android.main.listeners.CurrentLocationListener;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One location fix for a caller. No positioning device is available here, so the position is the
 * configured city centre (api/baseset/city_latitude, city_longitude); without one the fix fails.
 * With isNeedAddress the address of the position is looked up too (through the map SDK's
 * GeoCoder) and given with the configured city's name. Results come on the main thread.
 */
public class LocationUtil {

	public static void getLocation(Context context, final boolean isNeedAddress, final CurrentLocationListener listener) {
		final String latitude = ConfigureUtils.city_latitude;
		final String longitude = ConfigureUtils.city_longitude;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				double lat, lng;
				try {
					lat = Double.parseDouble(latitude);
					lng = Double.parseDouble(longitude);
				} catch (Exception e) {
					listener.onReceiveLocationFail();
					return;
				}
				listener.onReceiveLocationSuccess(latitude, longitude);
				if (isNeedAddress) {
					final GeoCoder coder = GeoCoder.newInstance();
					coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
						@Override
						public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
							List<String> addresses = new ArrayList<String>();
							if (result != null && !TextUtils.isEmpty(result.getAddress())) {
								addresses.add(result.getAddress());
							}
							listener.onGetAccurateLocation(addresses, ConfigureUtils.city);
							coder.destroy();
						}

						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
						}
					});
					coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
				}
			}
		});
	}
}
