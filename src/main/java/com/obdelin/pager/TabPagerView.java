/*
 * Base view that pairs a TabLayout strip with a MyViewPager and keeps them in step. It finds both
 * either in an inflated layout (layout-id constructor) or as direct children added from XML, then
 * registers itself as the pager's page listener and as the strip's owner. Pager scrolls move the
 * strip's cursor and selections mark the tab. In the "around" column style a selection also puts
 * the tag title in the action bar and redraws a row of dots in cursor_tv. The shown subclasses
 * supply the adapter.
 */
package com.obdelin.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.lib.actionbar.HogeActionBar;

public class TabPagerView extends FrameLayout implements ViewPager.OnPageChangeListener, ViewGroup.OnHierarchyChangeListener {

    public static final int SMALLTABHIGHT = Util.toDip(8);
    public static final String AROUND = "around";
    public static final String DROP = "drop";
    /**
     * Column style values compared with columnStyle: "default" shows the tab bar in
     * SimplePagerView, "around" uses the action-bar title and dot row.
     */
    public static final String DEFAULE = "default";

    protected TabLayout tabLayout;
    protected MyViewPager viewPager;

    protected HogeActionBar actionBar;
    protected View tabPagerView;
    protected TextView cursor_tv;
    protected ModuleData moduledata;
    protected boolean isShowColumn = true;
    protected String columnStyle = DEFAULE;
    protected boolean isPointDot = true;
    protected int listTopMargin = 0;
    protected String cursordot = "";
    protected Context mContext;

    protected View divider;

    public TabPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnHierarchyChangeListener(this);
    }

    public TabPagerView(Context context, int tagPagerLayoutId) {
        super(context, null);
        mContext = context;
        // The layout must contain views with ids tab_layout, viewpager, cursor_tv and divider.
        // This constructor wires pager and strip directly, since it registers no hierarchy
        // listener.
        tabPagerView = LayoutInflater.from(getContext()).inflate(tagPagerLayoutId, null);
        addView(tabPagerView);
        tabLayout = (TabLayout) tabPagerView.findViewById(R.id.tab_layout);
        viewPager = (MyViewPager) tabPagerView.findViewById(R.id.viewpager);
        cursor_tv = (TextView) tabPagerView.findViewById(R.id.cursor_tv);
        divider = tabPagerView.findViewById(com.alsavo.lib.R.id.divider);
        tabLayout.setTagPagerView(this);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * A touch listener that returns true consumes every touch, so with false the user cannot
     * swipe; setCurrentItem still changes pages.
     */
    public void setEnablePager(final boolean isEnable) {
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !isEnable;
            }
        });
    }

    public MyViewPager getViewPager() {
        return viewPager;
    }

    public TabLayout getTagLayout() {
        return tabLayout;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int cPos, float weight, int arg2) {
        tabLayout.move(cPos, weight);
    }

    @Override
    public void onPageSelected(int position) {
        // False leaves the cursor where move placed it during the scroll.
        tabLayout.updatePosition(position, false);
        if (AROUND.equals(columnStyle)) {
            String s = "";
            int size = 0;
            // In around style actionBar must already be set through setColumnStyle, because
            // TabLayout's delayed initial selection also arrives here.
            if (null != tabLayout.getTags()) {
                s = tabLayout.getTags().get(position).getTitle();
            }
            if (null != tabLayout.getTags()) {
                size = tabLayout.getTags().size();
            }
            actionBar.setTitle(s);

            scrollPoint(position, size);
        }
    }

    /**
     * Used when built from XML: direct ViewPager children must be MyViewPager instances, and each
     * pager and TabLayout is wired as it is attached.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ViewPager) {
            viewPager = (MyViewPager) child;
            viewPager.setOnPageChangeListener(this);
        }
        if (child instanceof TabLayout) {
            tabLayout = (TabLayout) child;
            tabLayout.setTagPagerView(this);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    /**
     * Only with the column shown in around style: it reserves a 45 dp bar plus the dot row as list
     * margin and shows cursor_tv. That view is tinted with the module's nav bar color or the
     * configured default, at action-bar alpha.
     */
    public void setActionBarDate() {
        if (isShowColumn
                && AROUND.equals(columnStyle)) {

            listTopMargin = Util.toDip(45) + SMALLTABHIGHT;

            cursor_tv.setVisibility(View.VISIBLE);
            if (moduledata != null && !TextUtils.isEmpty(moduledata.getNavBarBackground())) {
                cursor_tv.setBackgroundColor(ConfigureUtils.parseColor(moduledata.getNavBarBackground()));
            } else {
                cursor_tv.setBackgroundColor(ConfigureUtils.navBarBackground);
            }
            cursor_tv.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        }
    }

    /** 计算点点位置 */

    private void scrollPoint(int new_position, int picSize) {

        // Builds one HTML dot per page, coloring the selected one with the module's title color or
        // the blue default and the rest white. Example: 3 pages at position 1 give white, colored,
        // white. With a single page nothing is rebuilt and earlier text stays.
        if (picSize > 1) {
            String navBarTitleColor = "#2f8dd4";
            if (moduledata != null && !TextUtils.isEmpty(moduledata.getTitleColor())) {
                navBarTitleColor = moduledata.getTitleColor();
            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < picSize; i++) {
                String color = new_position == i ? navBarTitleColor : "#ffffff";
                builder.append("<font color='" + color + "'>&thinsp;&#8201;●&thinsp;&#8201;</font>");
            }
            cursor_tv.setText(Html.fromHtml(builder.toString()));
        }
    }

}
