// A plain stand-in for Baidu's GeoCodeResult (address to position; the callers ask for none).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	public GeoCodeResult(ERRORNO error) {
		super(error);
	}
}
