// A plain stand-in for Baidu's TransitRouteResult: the transit plans found.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> routeLines = new ArrayList<TransitRouteLine>();

	public TransitRouteResult(ERRORNO error) {
		super(error);
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
