/*
 * Shows a swipeable pager of submission lists. Page 0 lists all submissions; any later page lists
 * the signed-in user's own submissions, or shows a login prompt when no user token is set. Before
 * show, the host calls setTabs (when columns are shown), setMapping and setDataLoadListener. show
 * reads tabs, and the adapters' item factories read mapping, fdb and moduleData each time a row is
 * created. show builds or reuses one ListViewLayout per tab and hands them to the pager, and
 * selecting a page later triggers that list's first load. Several BaseDataList methods have empty
 * bodies or return fixed values.
 */
package com.zenbefen.android.main.viewstyle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.css.ThemeStyle;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class SubmitDataList extends SimplePagerView implements BaseDataList{

	private ViewDataMapping mapping;
	private DataLoadListener dataLoadListener;	
	private List<TabData> tabs;
	private FinalDb fdb;	
	private DisplayImageOptions options = ImageOption.def_50;;
	private ImageLoader loader = ImageLoader.getInstance();
	private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
	private boolean isLogin = false;
	private ModuleData moduleData;
	
	/**
	 * The tab strip's top margin is set before the 35 is added. The strip therefore sits at the
	 * Util.toDip(45) offset, while with columns shown the lists start at Util.toDip(45) plus
	 * Util.toDip(35), below the strip.
	 */
	public SubmitDataList(Context context, boolean isShowColumn,ModuleData moduleData) {
		super(context, R.layout.default_tag_pager_layout);
		this.isShowColumn = isShowColumn;
		listTopMargin = Util.toDip(45);
		this.moduleData = moduleData;
		LinearLayout.LayoutParams lpTab = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
		lpTab.topMargin = listTopMargin;
		tabLayout.setLayoutParams(lpTab);
		if (isShowColumn) {
			listTopMargin += Util.toDip(35);
		}
	}
	
	public SubmitDataList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setDataLoadListener(DataLoadListener dataLoadListener) {
		this.dataLoadListener = dataLoadListener;
	}
	@Override
	public void setHeaderPagerSize(int size) {
	}

	public void setTabs(List<TabData> tabs) {
		this.tabs = tabs;
	}

	public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
		this.fdb = fdb;
		this.mapping = mapping;
	}

	public void show(boolean isLocal) {
		// 添加用于显示的tab
		if (isShowColumn) {
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			// Without columns, any tabs from setTabs are replaced by a single "NO" tab labelled
			// with the all-submissions string, so only page 0 is built.
			tabs = new ArrayList<TabData>();
			tabs.add(new TabData("NO", getContext().getString(R.string.all_submit) ));
			tabLayout.setVisibility(View.GONE);
		}
		// 添加list数据view

		if (views == null) {
			views = new ArrayList<View>();
		}

		// Pages whose index already exists in views are reused as they are, so the token check
		// below runs only when a page is first created. newViews goes to setViews and holds
		// exactly one page per tab.
		List<View> newViews = new ArrayList<View>();
		ListViewLayout listView = null;
		for (int i = 0; i < tabs.size(); i++) {
			if (i >= views.size()) {
				// The bottom margin is 20, plus Util.toDip(menuHeight) under the "tabbed"
				// template, e.g. 20 + Util.toDip(50) when menuHeight is 50.
				int bottomMargin = 20;
				if ("tabbed".equals(ConfigureUtils.temp_name)) {
					bottomMargin += Util.toDip(ConfigureUtils.menuHeight);
				}
				// Page 0 uses the public item layout; every later page uses the three-argument
				// SubmitItemView constructor, which selects the my-submission layout.
				if (i == 0 ) {
					listView = new ListViewLayout(getContext(), null,
							listTopMargin, bottomMargin);
					listView.setListLoadCall(dataLoadListener);
					listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
						@Override
						public ItemView getItemView() {
							SubmitItemView itemView = new SubmitItemView(getContext(), moduleData);
							itemView.init(mapping, options, loader,
									animateFirstListener, fdb);
							return itemView;
						}
					}));
					listView.setEmptyText("无相关数据");
					listView.getListView().setPullLoadEnable(false);
				} else {
					listView = new ListViewLayout(getContext(), null,
							listTopMargin, bottomMargin, true);
					listView.setListLoadCall(dataLoadListener);
					// With no user token the page shows a login prompt and gets no adapter.
					// Tapping the prompt opens the login screen and sets isLogin.
					if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
						listView.showLoginLayout(new ListViewLayout.ILogin() {
							@Override
							public void goLogin() {
								 ConfigureUtils.goLoginActivity(getContext());
								 isLogin = true;
							}
						});
					}else{
						listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
							@Override
							public ItemView getItemView() {
								SubmitItemView itemView = new SubmitItemView(getContext(), true, moduleData);
								itemView.init(mapping, options, loader,
										animateFirstListener, fdb);
								return itemView;
							}
						}));
						listView.setEmptyText("无相关数据");
						listView.getListView().setPullLoadEnable(false);
					}
				}
			} else {
				listView = (ListViewLayout) views.get(i);
			}
			// Index, local flag and tab data are reapplied to reused pages as well, so a second
			// show call can switch isLocal or point pages at new tabs.
			listView.setIndex(i);
			listView.setLocal(isLocal);
			listView.setTabData(tabs.get(i));
			newViews.add(listView);
		}
		setViews(newViews);

		tabLayout.setTags(tabs);
	}
	
	/**
	 * Returns page 1, the first my-submissions page, or null when fewer than two pages exist, as
	 * when columns are hidden and show built only page 0.
	 */
	public ListViewLayout getSubView(){
		if(views == null || views.size() <= 1){
			return null;
		}
		return (ListViewLayout) views.get(1);
	}

	@Override
	public void reinit() {
		
	}

	@Override
	public View getView() {
		return this;
	}

	
	@Override
	public void destory() {
		
	}

	@Override
	public ThemeStyle getThemeStyle() {
		return null;
	}

	/**
	 * Always reports 0, whatever page is selected.
	 */
	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public void setListAdapterType(int oldNew) {
		
	}

	@Override
	public View getCurrentListViewLayout() {
		return null;
	}

	/**
	 * The selected page's firstLoad runs 500 ms later on the pager's handler. views is read when
	 * the task runs, not when it is posted.
	 */
	@Override
	public void onPageSelected(final int position) {
		super.onPageSelected(position);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ListViewLayout view = (ListViewLayout) views.get(position);
				view.firstLoad();
			}
		}, 500);
	}
	
    /**
     * True only when the tag strip's position is 0, the leftmost tab.
     */
    @Override
    public boolean isNonLeftView() {
        return getTagLayout().getPostion() == 0;
    }

	@Override
	public void setShowHeader(boolean isShowHeader) {
	}
	
}
