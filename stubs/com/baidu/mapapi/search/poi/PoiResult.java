// A plain stand-in for Baidu's PoiResult: the places found (the stand-in search finds none).
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> allPoi = new ArrayList<PoiInfo>();
	private final List<CityInfo> suggestCities = new ArrayList<CityInfo>();

	public PoiResult(ERRORNO error) {
		super(error);
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCities;
	}
}
