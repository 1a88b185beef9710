package com.zenbefen.android.main.viewstyle;

import android.view.View;

import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.views.css.ThemeStyle;
import com.lib.actionbar.HogeActionBar;
import com.obdelin.pager.TabLayout;
import com.obdelin.pager.TabData;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * A pager of data lists, one per tab, as the module screens drive it. The tab bar members come
 * from SimplePagerView, which every implementation extends.
 */
public interface BaseDataList {
	public void setDataLoadListener(DataLoadListener dataLoadListener);

	public void setHeaderPagerSize(int headerPagerSize);

	public void setShowHeader(boolean isShowHeader);

	public void setMapping(ViewDataMapping mapping, FinalDb fdb);

	public void setTabs(List<TabData> tabs);

	/**
	 * Builds (or reuses) one list per tab; isLocal lists load again on every first load.
	 */
	public void show(boolean isLocal);

	public View getView();

	public ThemeStyle getThemeStyle();

	/**
	 * @return true when going back should leave the module (the first tab is showing)
	 */
	public boolean isNonLeftView();

	public void reinit();

	public void destory();

	/** @return the selected tab */
	public int getPosition();

	public void setListAdapterType(int type);

	public View getCurrentListViewLayout();

	public void enableTabBar(boolean isShowTab);

	public void setModuleData(ModuleData moduledata);

	public void setColumnStyle(HogeActionBar actionBar);

	public TabLayout getTagLayout();
}
