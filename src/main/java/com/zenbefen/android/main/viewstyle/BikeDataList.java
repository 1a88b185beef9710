/*
 * Builds a pager of bike lists with one pull list per tab, and keeps existing list pages across
 * calls to show. The loader first calls setTabs, setDataLoadListener and setListAdapterType, then
 * show. show creates any missing ListViewLayout page, wires it to the shared DataLoadListener and
 * gives it an adapter whose row factory reads the type field each time it makes a row. Selecting a
 * page records its index and asks that page for its first load half a second later. The mapping,
 * header size, reinit, destory and theme hooks do nothing here.
 */
package com.zenbefen.android.main.viewstyle;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.css.ThemeStyle;
import com.zenbefen.android.main.viewstyle.items.BikeItem_01_View;
import com.zenbefen.android.main.viewstyle.items.BikeItem_02_View;
import com.zenbefen.android.main.viewstyle.items.BikeItem_03_View;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * A pager of bike lists, one page per tab. The row kind is the one the loader last chose with
 * setListAdapterType: 0 stations, 1 regions, 2 notices.
 */
public class BikeDataList extends SimplePagerView implements BaseDataList {
	/**
	 * Shared by every row the adapters create; each row receives it through init.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private DataLoadListener dataLoadListener;
	private List<TabData> tabs;
	private int position = 0;
	/**
	 * Read by the row factory at the moment each row is made, so a later setListAdapterType also
	 * changes rows made afterwards for lists that are already built.
	 */
	private int type = 0;

	public BikeDataList(Context context, boolean isShowColumn) {
		super(context, R.layout.default_tag_pager_layout);
		this.isShowColumn = isShowColumn;
		// The tab bar's top margin and the lists' top margin start out equal (45 through
		// Util.toDip). When the tab bar is shown, the lists move down a further 35 so they sit
		// below it.
		listTopMargin = Util.toDip(45);
		LinearLayout.LayoutParams lpTab = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
		lpTab.topMargin = listTopMargin;
		tabLayout.setLayoutParams(lpTab);
		if (isShowColumn)
			listTopMargin += Util.toDip(35);
	}

	@Override
	public void setListAdapterType(int type) {
		this.type = type;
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
		if (isShowColumn) {
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			// Without a visible tab bar, any tabs given to setTabs are replaced by one placeholder
			// tab, so show builds exactly one list.
			tabs = new ArrayList<TabData>();
			tabs.add(new TabData("NO", "NO"));
			tabLayout.setVisibility(View.GONE);
		}
		if (views == null)
			views = new ArrayList<View>();
		List<View> newViews = new ArrayList<View>();
		ListViewLayout listView;
		// Pages already in views are kept by index, and only indexes past its size get new lists.
		// For example, with 2 existing views and 3 tabs, pages 0 and 1 are reused and page 2 is
		// created. Old views past tabs.size() are not carried into newViews.
		for (int i = 0; i < tabs.size(); i++) {
			if (i >= views.size()) {
				int bottomMargin = 20;
				// In the tabbed layout the lists also leave room for the bottom menu, on top of
				// the fixed 20.
				if ("tabbed".equals(ConfigureUtils.temp_name)) {
					bottomMargin += Util.toDip(ConfigureUtils.menuHeight);
				}
				listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
				listView.setListLoadCall(dataLoadListener);
				listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
					@Override
					public ItemView getItemView() {
						// Rows are built when data arrives, after the loader has set the type.
						if (type == 1) {
							BikeItem_02_View itemView = new BikeItem_02_View(getContext(), moduledata);
							itemView.init(loader);
							return itemView;
						} else if (type == 2) {
							BikeItem_03_View itemView = new BikeItem_03_View(getContext(), moduledata);
							itemView.init(loader);
							return itemView;
						}
						BikeItem_01_View itemView = new BikeItem_01_View(getContext(), moduledata);
						itemView.init(loader);
						return itemView;
					}
				}));
				listView.setEmptyText("无相关数据");
				listView.getListView().setPullLoadEnable(false);
			} else {
				listView = (ListViewLayout) views.get(i);
			}
			// Index, local flag and tab are set on reused pages as well, so a kept page takes the
			// current tab data and isLocal value.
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
		// The first load waits 500 ms after the switch. position is captured as final, so the
		// runnable loads the page selected now even if another page is selected before it runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ListViewLayout) views.get(position)).firstLoad();
			}
		}, 500);
	}

	@Override
	public boolean isNonLeftView() {
		// True while the tab bar's selected position is 0, the leftmost tab.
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
		// Null before show has filled views, or when position is past the last page.
		return views != null && position < views.size() ? views.get(position) : null;
	}
}
