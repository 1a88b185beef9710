// A plain stand-in for Baidu's DrivingRouteResult (the callers ask for no driving routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	public DrivingRouteResult(ERRORNO error) {
		super(error);
	}
}
