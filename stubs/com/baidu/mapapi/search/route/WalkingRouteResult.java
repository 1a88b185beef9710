// A plain stand-in for Baidu's WalkingRouteResult (the callers ask for no walking routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

	public WalkingRouteResult(ERRORNO error) {
		super(error);
	}
}
