package com.zenbefen.android.main.xlistview;

/**
 * Callbacks of XListView: a pull-down on the header asks for a refresh, a pull-up or a tap on the
 * footer asks for the next page.
 */
public interface IXListViewListener {
	public void onRefresh();

	public void onLoadMore();
}
