// A plain stand-in for Baidu's MyLocationConfigeration: how the device position would be drawn
// (the stand-in map draws none).
package com.baidu.mapapi.map;

public class MyLocationConfigeration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
