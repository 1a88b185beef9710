// A plain stand-in for Baidu's MapStatusUpdate: a change of the map's centre and/or zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;
	final float zoomTo;
	final float zoomBy;

	MapStatusUpdate(LatLng target, float zoomTo, float zoomBy) {
		this.target = target;
		this.zoomTo = zoomTo;
		this.zoomBy = zoomBy;
	}
}
