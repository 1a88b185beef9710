// A plain stand-in for the Baidu samples' PoiOverlay: puts a PoiResult's places on the map as
// markers, centres the map on them, and turns a tap on one into onPoiClick(its index).
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Integer> poiIndexes = new ArrayList<Integer>();
	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult result) {
		this.poiResult = result;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	public void addToMap() {
		markers.clear();
		poiIndexes.clear();
		List<PoiInfo> all = poiResult.getAllPoi();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).location != null) {
				markers.add(baiduMap.addOverlay(new MarkerOptions().position(all.get(i).location).title(all.get(i).name)));
				poiIndexes.add(i);
			}
		}
	}

	/** Centres the map on the middle of the places shown. */
	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		double lat = 0, lng = 0;
		for (Marker m : markers) {
			lat += m.getPosition().latitude;
			lng += m.getPosition().longitude;
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat / markers.size(), lng / markers.size())));
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int i = markers.indexOf(marker);
		return i >= 0 && onPoiClick(poiIndexes.get(i));
	}
}
