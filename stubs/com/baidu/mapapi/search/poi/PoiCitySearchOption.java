// A plain stand-in for Baidu's PoiCitySearchOption: a keyword and the city to search it in.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	String keyword;
	String city;

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}
}
