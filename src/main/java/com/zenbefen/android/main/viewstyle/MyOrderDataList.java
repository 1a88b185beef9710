/*
 * Shows orders in a pager with one plain list page per tab, and each row is drawn by a
 * MyOrderItemView that uses the shared image loader. show builds a ListViewLayout for each tab
 * that has no page yet, reuses the rest, and hands them to the pager; when columns are hidden, one
 * placeholder tab gives a single page. Selecting a tab stores its position and starts that page's
 * first load half a second later. setDataLoadListener must be called before show, since the
 * listener is only attached when a page is built.
 */
package com.zenbefen.android.main.viewstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.css.ThemeStyle;
import com.zenbefen.android.main.viewstyle.items.MyOrderItemView;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

//列表
public class MyOrderDataList extends SimplePagerView implements BaseDataList {
    private ImageLoader loader = ImageLoader.getInstance();
    private DataLoadListener dataLoadListener;
    private List<TabData> tabs;
    /**
     * Selected tab, written by onPageSelected and read by getPosition and
     * getCurrentListViewLayout.
     */
    private int position = 0;
    private int type = 0;
    /**
     * Pages from the most recent show, in tab order.
     */
    private List<View> newViews = new ArrayList<View>();

    /**
     * This XML path sets up no tab or list offsets.
     */
    public MyOrderDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The tab strip is placed at Util.toDip(45) before the list offset grows by Util.toDip(35) for
     * shown columns, so only the lists move down.
     */
    public MyOrderDataList(Context context, boolean isShowColumn) {
        super(context, R.layout.default_tag_pager_layout);
        this.isShowColumn = isShowColumn;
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
        // Hidden columns swap in a single placeholder tab and hide the strip. Shown columns need
        // tabs from setTabs, since tabs.size() is read below.
        if (isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }
        if (views == null)
            views = new ArrayList<View>();
        newViews = new ArrayList<View>();
        ListViewLayout listView;
        for (int i = 0; i < tabs.size(); i++) {
            // Only missing indexes get a new page. A reused page keeps its adapter, empty state
            // and listener, and is only given a new index, local flag and tab data.
            if (i >= views.size()) {
                // In the tabbed template the converted menu height is added to the base bottom
                // offset of 20.
                int bottomMargin = 20;
                if ("tabbed".equals(ConfigureUtils.temp_name)) {
                    bottomMargin += Util.toDip(ConfigureUtils.menuHeight);
                }
                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(dataLoadListener);
                // Every row is a fresh MyOrderItemView given the shared loader.
                listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
                    @Override
                    public ItemView getItemView() {
                        MyOrderItemView itemView = new MyOrderItemView(getContext());
                        itemView.init(loader);
                        return itemView;
                    }
                }));
                // An empty page shows a grey note under an icon, and pull-to-load-more is off.
                listView.setEmptyText("无相关订单");
                listView.setEmptyTextColor("#999999");
                listView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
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
        // The first load of the selected page runs 500 ms later, using the same position into
        // views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);
    }

    @Override
    public boolean isNonLeftView() {
        // True only on the first tab.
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
        // Null when no page exists at the stored position, as before the first show.
        return position < newViews.size() ? newViews.get(position) : null;
    }
}
