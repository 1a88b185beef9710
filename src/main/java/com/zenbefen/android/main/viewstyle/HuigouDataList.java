/*
 * Builds the group-buying pager with one list per tab, and sets up page 0 differently from the
 * pages after it. Page 0 gets the offer adapter of the HuigouFragment that serves as the load
 * listener. Each later page gets either a login prompt or a HuigouMyAdapter, depending on whether
 * a user token is set when that page is built. show reuses existing pages by index, and
 * onPageSelected starts the selected page's first load half a second after the switch.
 */
package com.zenbefen.android.main.viewstyle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.adapter.HuigouMyAdapter;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.home.HuigouFragment;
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
 * The group-buying pager: tab 0 lists the offers, tab 1 the user's own offers, or a login prompt
 * while nobody is signed in (HuigouFragment swaps in the list once a token exists).
 */
public class HuigouDataList extends SimplePagerView implements BaseDataList {
	/**
	 * Must be a HuigouFragment by the time show builds page 0, because page 0's adapter is created
	 * as an inner class of that fragment; any other listener fails the cast.
	 */
	private DataLoadListener dataLoadListener;
	private List<TabData> tabs;
	private int position = 0;

	public HuigouDataList(Context context, boolean isShowColumn) {
		super(context, R.layout.default_tag_pager_layout);
		this.isShowColumn = isShowColumn;
		// The tab bar and the lists start at the same top margin. The lists move 35 further down
		// when the tab bar is visible so they clear it.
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
		if (isShowColumn) {
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			// With the tab bar hidden, the tabs are replaced by one placeholder, so only page 0,
			// the offer list, is built.
			tabs = new ArrayList<TabData>();
			tabs.add(new TabData("NO", "NO"));
			tabLayout.setVisibility(View.GONE);
		}
		if (views == null)
			views = new ArrayList<View>();
		List<View> newViews = new ArrayList<View>();
		ListViewLayout listView;
		// Pages already built are reused by index, and only indexes past views.size() are created.
		// A page therefore keeps the adapter or login prompt it was first built with.
		for (int i = 0; i < tabs.size(); i++) {
			if (i >= views.size()) {
				int bottomMargin = 20;
				if ("tabbed".equals(ConfigureUtils.temp_name)) {
					bottomMargin += Util.toDip(ConfigureUtils.menuHeight);
				}
				// Only index 0 shows offers; every index above 0 is built as the user's own page.
				if (i == 0) {
					listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
					listView.setListLoadCall(dataLoadListener);
					// The offer rows (with their count-down timers) are the fragment's own adapter.
					listView.setAdapter(((HuigouFragment) dataLoadListener).new HuigouProductAdapter(getContext()));
					listView.setEmptyImage(R.drawable.huigou_nodata_2x);
					listView.getListView().setPullLoadEnable(false);
				} else {
					listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin, true);
					listView.setListLoadCall(dataLoadListener);
					// The token is read only when the page is first built. A reused page keeps
					// whichever state it had then until it is replaced through getSubView.
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						listView.showLoginLayout(new ListViewLayout.ILogin() {
							@Override
							public void goLogin() {
								ConfigureUtils.goLoginActivity(getContext());
							}
						});
					} else {
						listView.setAdapter(new HuigouMyAdapter(getContext()));
						listView.setEmptyImage(R.drawable.huigou_nodata_2x);
						listView.getListView().setPullLoadEnable(false);
					}
				}
			} else {
				listView = (ListViewLayout) views.get(i);
			}
			// Set on reused pages too, so each page carries the current tab data and isLocal
			// value.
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
		// Delayed 500 ms. The final position makes the runnable load the page chosen at this call,
		// not a later one.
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

	/**
	 * @return the list of tab index, or null before show() has built it
	 */
	public ListViewLayout getSubView(int index) {
		// index must be non-negative; indexes at or past the page count, or any index before show,
		// give null.
		if (views == null || index >= views.size()) {
			return null;
		}
		return (ListViewLayout) views.get(index);
	}

	@Override
	public View getCurrentListViewLayout() {
		// Null before show or when position is out of range.
		return views != null && position < views.size() ? views.get(position) : null;
	}
}
