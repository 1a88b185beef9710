// A plain stand-in for Baidu's Marker: a marker kept in BaiduMap's list and drawn by the stand-in MapView.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final BaiduMap map;
	private final MarkerOptions options;

	Marker(BaiduMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public int getZIndex() {
		return options.zIndex;
	}

	public Bundle getExtraInfo() {
		return options.extraInfo;
	}

	BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icon = icon;
		map.changed();
	}
}
