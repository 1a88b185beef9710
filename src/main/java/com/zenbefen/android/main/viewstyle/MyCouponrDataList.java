/*
 * Shows coupons in a pager with one plain list page per tab, and each row is drawn by a
 * MycCuponItemView that uses the shared image loader. show builds or reuses one ListViewLayout per
 * tab and hands the pages to the pager; when columns are hidden, a single placeholder tab stands
 * in. Selecting a tab records its position and starts that page's first load half a second later.
 * getCurrentListViewLayout returns the page at that position. setDataLoadListener must come before
 * show, because only pages built by show receive the listener.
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
import com.zenbefen.android.main.viewstyle.items.MycCuponItemView;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

//列表
public class MyCouponrDataList extends SimplePagerView implements
        BaseDataList {
    private ImageLoader loader = ImageLoader.getInstance();
    private DataLoadListener dataLoadListener;
    private List<TabData> tabs;
    /**
     * Selected tab, set in onPageSelected and read by getPosition and getCurrentListViewLayout.
     */
    private int position = 0;
    private int type = 0;
    /**
     * Pages from the latest show, in tab order.
     */
    private List<View> newViews = new ArrayList<View>();

    /**
     * This XML path sets up no tab or list offsets.
     */
    public MyCouponrDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The tab strip sits at Util.toDip(45). When columns are shown, list pages start a further
     * Util.toDip(35) lower; the tab margin is applied before that increase, so the strip does not
     * move.
     */
    public MyCouponrDataList(Context context, boolean isShowColumn) {
        super(context, R.layout.default_tag_pager_layout);
        this.isShowColumn = isShowColumn;
        listTopMargin = Util.toDip(45);
        LinearLayout.LayoutParams lpTab = (LinearLayout.LayoutParams) tabLayout
                .getLayoutParams();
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
        // Without columns, one placeholder tab gives one page and the strip is hidden. With
        // columns, the tabs from setTabs are required and must not be null.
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
            // A page is built only where views has none at that index. Existing pages keep their
            // adapter and settings and only get a new index, local flag and tab data.
            if (i >= views.size()) {
                // The tabbed template adds the converted menu height to the base bottom offset of
                // 20.
                int bottomMargin = 20;
                if ("tabbed".equals(ConfigureUtils.temp_name)) {
                    bottomMargin += Util.toDip(ConfigureUtils.menuHeight);
                }
                listView = new ListViewLayout(
                        getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(dataLoadListener);
                // Each row is a new MycCuponItemView given the shared loader.
                listView.setAdapter(new DataListAdapter(
                        new DataListAdapter.ItemViewCallBack() {
                            @Override
                            public ItemView getItemView() {
                                MycCuponItemView itemView = new MycCuponItemView(
                                        getContext());
                                itemView.init(loader);
                                return itemView;
                            }
                        }));
                // An empty page shows a grey note under an icon, and pull-to-load-more is off.
                listView.setEmptyText("没有相关优惠券");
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
        // The selected page's first load runs 500 ms later, looked up in views by the same
        // position.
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
