// A plain stand-in for Baidu's RoutePlanSearch: with no route planning service, a transit search
// answers (on the main thread) that no plan was found.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final OnGetRoutePlanResultListener l = listener;
		if (l == null) {
			return false;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onGetTransitRouteResult(new TransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
