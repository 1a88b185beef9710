package com.zenbefen.android.main.viewstyle;

import com.zenbefen.android.main.xlistview.DataListView;

/**
 * Loads the data of a list container: the first page and refreshes with isRefresh true, the next
 * page with isRefresh false.
 */
public interface DataLoadListener {
	public void onLoadMore(DataListView xListLayout, boolean isRefresh);
}
