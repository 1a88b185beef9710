// A plain stand-in for Baidu's MapStatusUpdateFactory: the centre and zoom changes the callers ask for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, -1, 0);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, 0);
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(null, -1, 1);
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(null, -1, -1);
	}
}
