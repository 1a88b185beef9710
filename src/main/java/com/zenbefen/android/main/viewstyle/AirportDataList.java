/*
 * Pager of flight lists: setTabs stores the tabs, then show builds or reuses one ListViewLayout
 * per tab and hands them and the tabs to the inherited pager and tab bar. Without column tabs, a
 * single hidden placeholder tab is used. Turning to a page starts that list's first load after a
 * short delay, and position keeps the selected page for getPosition and getCurrentListViewLayout.
 */
package com.zenbefen.android.main.viewstyle;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.adapter.AirPortListAdapter;
import com.zenbefen.android.main.adapter.AirPortListAdapter2;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.css.ThemeStyle;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * A pager of flight lists, one page per tab. The kind "air" lists AirportDetailActivity's flights
 * (AirPortListAdapter); any other kind lists AirportDetailActivity2's (AirPortListAdapter2).
 */
public class AirportDataList extends SimplePagerView implements BaseDataList {
	private DataLoadListener dataLoadListener;
	private List<TabData> tabs;
	private int position = 0;
	private String kind;

	public AirportDataList(Context context, boolean isShowColumn, String kind) {
		super(context, R.layout.default_tag_pager_layout);
		this.isShowColumn = isShowColumn;
		this.kind = kind;
		// The lists begin below a 45dp bar, and 35dp further down when the tab bar shows: 80dp in
		// all.
		listTopMargin = Util.toDip(45);
		LinearLayout.LayoutParams lpTab = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
		lpTab.topMargin = listTopMargin;
		tabLayout.setLayoutParams(lpTab);
		if (isShowColumn)
			listTopMargin += Util.toDip(35);
	}

	@Override
	public void setListAdapterType(int type) {
	}

	@Override
	public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
	}

	@Override
	public void setDataLoadListener(DataLoadListener dataLoadListener) {
		this.dataLoadListener = dataLoadListener;
	}

	@Override
	public void setHeaderPagerSize(int headerPagerSize) {
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void show(boolean isLocal) {
		// With column tabs, the tabs must have come from setTabs before show, since they are read
		// below.
		if (isShowColumn) {
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			// Without columns, any tabs given are replaced by one placeholder tab, so exactly one
			// list is built.
			tabs = new ArrayList<TabData>();
			tabs.add(new TabData("NO", "NO"));
			tabLayout.setVisibility(View.GONE);
		}
		if (views == null)
			views = new ArrayList<View>();
		List<View> newViews = new ArrayList<View>();
		ListViewLayout listView;
		for (int i = 0; i < tabs.size(); i++) {
			// Lists are kept by index: with 3 old lists and 5 tabs, lists 0-2 are reused and lists
			// 3 and 4 are built; lists beyond the tab count are dropped by setViews.
			if (i >= views.size()) {
				int bottomMargin = 20;
				// In the tabbed template, the list also leaves room for the menu height at the
				// bottom.
				if ("tabbed".equals(ConfigureUtils.temp_name)) {
					bottomMargin += Util.toDip(ConfigureUtils.menuHeight);
				}
				listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
				listView.setListLoadCall(dataLoadListener);
				listView.setAdapter("air".equals(kind) ? new AirPortListAdapter() : new AirPortListAdapter2());
				listView.setEmptyText("无相关数据");
				listView.getListView().setPullLoadEnable(false);
			} else {
				listView = (ListViewLayout) views.get(i);
			}
			listView.setIndex(i);
			listView.setLocal(isLocal);
			listView.setTabData(tabs.get(i));
			newViews.add(listView);
		}
		setViews(newViews);
		tabLayout.setTags(tabs);
	}

	@Override
	public void setTabs(List<TabData> tabs) {
		this.tabs = tabs;
	}

	@Override
	public void setShowHeader(boolean isShowHeader) {
	}

	@Override
	public void onPageSelected(final int position) {
		super.onPageSelected(position);
		this.position = position;
		// The Runnable reads the final parameter, not the field, so a later page turn does not
		// change which list this call loads.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ListViewLayout) views.get(position)).firstLoad();
			}
		}, 500);
	}

	@Override
	public boolean isNonLeftView() {
		return getTagLayout().getPostion() == 0;
	}

	@Override
	public void reinit() {
	}

	@Override
	public void destory() {
	}

	@Override
	public ThemeStyle getThemeStyle() {
		return null;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public View getCurrentListViewLayout() {
		return views != null && position < views.size() ? views.get(position) : null;
	}
}
