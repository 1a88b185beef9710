// A plain stand-in for Baidu's PoiDetailResult (the callers ask for no details).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	public PoiDetailResult(ERRORNO error) {
		super(error);
	}
}
