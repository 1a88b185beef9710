/*
 * Shows a list of ready-made Views in the inherited pager and decides from module settings whether
 * the tab strip appears. setModuleData copies the column style and may switch the tabs to equal
 * widths. enableTabBar and that style then drive setViews, which shows the tab bar and divider
 * only when the bar is enabled and the style is "default". Both should be called before setViews,
 * because visibility is decided from the fields at that moment.
 */
package com.obdelin.pager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.main.ModuleData;
import com.lib.actionbar.HogeActionBar;

import java.util.List;

public class SimplePagerView extends TabPagerView {

    public SimplePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePagerView(Context context, int tagPagerLayoutId) {
        super(context, tagPagerLayoutId);
    }

    public void setModuleData(ModuleData moduledata) {
        this.moduledata = moduledata;
        if (this.moduledata != null) {
            this.columnStyle = this.moduledata.getColumnStyle();
        }
        // Equal tab widths are requested only when the column-average setting is exactly "1";
        // otherwise the tab layout keeps its current show type.
        if (this.moduledata != null
                && "1".equals(this.moduledata.getColumnAverage())
                && tabLayout != null) {
            tabLayout.setShowType(TabLayout.SHOW_BY_WEIGHT);
        }
    }

    public void setColumnStyle(HogeActionBar actionBar) {
        this.actionBar = actionBar;
        isPointDot = true;

        // The action bar keeps its divider only when the column bar is shown in the default style;
        // setActionBarDate then handles the around style.
        if (!isShowColumn
                || !DEFAULE.equals(columnStyle)) {
            actionBar.hideDivider();
        }

        setActionBarDate();
    }

    public void enableTabBar(boolean isShowTab) {
        this.isShowColumn = isShowTab;
    }

    protected List<View> views;
    protected Handler handler = new Handler();
    ViewPagerAdapter adapter;

    public void setViews(List<View> views) {
        this.views = views;
        // The adapter is created once; later calls only refresh it, and because getItemPosition
        // reports every page as changed, the new list replaces all pages.
        if (adapter == null) {
            adapter = new ViewPagerAdapter();
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (isShowColumn
                && DEFAULE.equals(columnStyle)) {
            tabLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every object makes notifyDataSetChanged destroy and re-instantiate
            // each page, so a swapped list is never shown with stale views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            // A view that already has a parent is not added again, because adding a view that has
            // a parent throws; it is still returned as the page key for isViewFromObject.
            if (v.getParent() == null)
                ((ViewPager) container).addView(v, 0);
            return v;
        }

    }

    @Override
    public MyViewPager getViewPager() {
        return viewPager;
    }

}
