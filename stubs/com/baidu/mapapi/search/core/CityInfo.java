// A plain stand-in for Baidu's CityInfo: a city a POI search suggests.
package com.baidu.mapapi.search.core;

public class CityInfo {

	public String city;
}
