/*
 * Defines a list container that owns its adapter and load listener and switches between loading,
 * failure, empty and data states. It also carries tab data, a header view, a column header and
 * refresh-time text. Only ListViewLayout implements it here.
 */
package com.zenbefen.android.main.xlistview;

import android.view.View;

import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.lib.actionbar.HogeActionBar;
import com.obdelin.pager.TabData;

public interface DataListView {
	public boolean isLocal();
	public void setLocal(boolean isLocal);
	public int getIndex();
	public void setEmptyText(String text);
	public View getListView();
	public DataListAdapter getAdapter();
	public void setAdapter(DataListAdapter adapter);
	public void setListLoadCall(DataLoadListener listLoadCall);
	public void firstLoad();
	public void updateRefreshTime();
	public void setRefreshTime(String time);
	public void setPullLoadEnable(boolean enable);
	public void setTabData(TabData tabData);
	public TabData getTab();
	public void showFailure();
	/**
	 * In ListViewLayout, isHideRefresh chooses whether the pull-refresh header stops along with
	 * load-more.
	 */
	public void showData(boolean isHideRefresh);
	public void showRefreshProgress(int height);
	public View getView();
	public void  setColumnCount(int count);
	public void setColumnHeaderView(View headerView, HogeActionBar actionBar, String title, int tagsize);
	public View getColumnHeaderView();
	public void setSelection(int position);
	
	public View getHeaderView();
	public void setHeaderView(View headerView);
}
