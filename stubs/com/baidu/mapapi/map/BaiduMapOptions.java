// A plain stand-in for Baidu's BaiduMapOptions: the starting status of a MapView made in code (the
// stand-in map has no zoom controls to turn off).
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	MapStatus mapStatus;

	public BaiduMapOptions mapStatus(MapStatus status) {
		this.mapStatus = status;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
