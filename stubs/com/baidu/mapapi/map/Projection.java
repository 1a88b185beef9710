// A plain stand-in for Baidu's Projection: turns map positions into view pixels and back, flat
// around the map's centre at the zoom level's scale (256 px for 360 degrees at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, map.zoom));
	}

	public Point toScreenLocation(LatLng latLng) {
		double d = degreesPerPixel();
		int x = (int) Math.round(map.view.getWidth() / 2.0 + (latLng.longitude - map.target.longitude) / d);
		int y = (int) Math.round(map.view.getHeight() / 2.0 - (latLng.latitude - map.target.latitude) / d);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point p) {
		double d = degreesPerPixel();
		return new LatLng(map.target.latitude - (p.y - map.view.getHeight() / 2.0) * d,
				map.target.longitude + (p.x - map.view.getWidth() / 2.0) * d);
	}
}
