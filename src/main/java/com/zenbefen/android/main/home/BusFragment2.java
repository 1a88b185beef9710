/*
 * Builds the bus module screen: a tab strip over a pager, with tabs read from a comma-separated
 * configuration string and one bus fragment per recognised tag. onCreateView must run first: it
 * reads the module from the arguments, copies that module's gongjiao_column and hasMapFun settings
 * into ConfigureUtils statics and sets the base module before the content is built. getContentView
 * then styles the tab strip from moduleData, parses the tags and creates the pages. The page
 * listener keeps the strip in step with the pager and records whether the first page is showing,
 * which back() checks before returning to the home screen.
 */
package com.zenbefen.android.main.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.detail.bus.BusFavorFragment;
import com.zenbefen.android.main.detail.bus.BusLineFragment;
import com.zenbefen.android.main.detail.bus.BusNearFragment;
import com.zenbefen.android.main.detail.bus.BusStationFragment;
import com.zenbefen.android.main.detail.bus.BusTransferFragment;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.obdelin.pager.FragmentPagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

public class BusFragment2 extends BaseSimpleFragment implements ModuleBackEvent {

    private FragmentPagerView dataView;

    private Fragment favor_fragment;
    private BusNearFragment near_fragment;
    private Fragment line_fragment;
    private Fragment station_fragment;
    private Fragment transfer_fragment;
    private List<Fragment> fragments;

    private ModuleData moduleData;

    private MyFragmentPagerAdapter adapter;
    public static boolean isHasFavor = false;
    /**
     * True only while page 0 is selected; back() acts only when it is set.
     */
    private boolean isCanScrollToRight = true;

    @SuppressWarnings({"deprecation", "ResourceType"})
    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.globalBackground);

        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        mRequestLayout.setVisibility(View.GONE);

        mContentView.findViewById(R.id.space).setVisibility(View.GONE);

        dataView = new FragmentPagerView(mContext, R.layout.default_tag_pager_layout);
        dataView.setEnablePager(true);
        dataView.getTagLayout().setShowType(1);

        ImageView cursor_underline = (ImageView) dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
        cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
        cursor_underline.setImageDrawable(null);
        RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline.getLayoutParams();
        // The configured underline height is in dp and is converted to pixels for this screen.
        cursor_paramgs.height = Util.dip2px(mContext, moduleData.getColumnUnderLineHeight());
        cursor_underline.setLayoutParams(cursor_paramgs);

        dataView.getTagLayout().setBackgroundColor(Color.parseColor(moduleData.getColumnBackgroundColor()));
        // Alpha is configured as a fraction of 1 and scaled to 0..255, e.g. 0.5 × 255 = 127.5,
        // cast down to 127.
        dataView.getTagLayout().getBackground().setAlpha((int) (moduleData.getColumnBackgroundColorAlpha() * 255));
        dataView.getTagLayout().getCursorView().setBackgroundColor(Color.parseColor(moduleData.getColumnCheckedBackgroundColor()));
        dataView.getTagLayout().getCursorView().getBackground().setAlpha((int) (moduleData.getColumnCheckedBackgroundColorAlpha() * 255));

        dataView.getTagLayout().setTextSize(moduleData.getColumnFontSize());
        dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dataView.getTagLayout().getLayoutParams();
        params.height = Util.toDip(moduleData.getColumnHeight());
        dataView.getTagLayout().setLayoutParams(params);

        List<TabData> tags = getTags();
        // When the configuration gives no tags, no fragments are created, fragments stays null and
        // the pager view is added with no pages.
        if (tags.size() > 0) {
            fragments = new ArrayList<Fragment>();
            // Fragments are added in tag order, so page index follows tag order. Tags with names
            // other than the five below add no fragment and are dropped.
            for (TabData tag : new ArrayList<TabData>(tags)) {
                if (tag.getTag().equals("near")) {
                    near_fragment = new BusNearFragment(moduleData);
                    // Lets the near page move the tab strip to another tab by index.
                    near_fragment.setOnSelectItem(new BusNearFragment.OnSelectItem() {

                        @Override
                        public void onSelect(int position) {
                            dataView.getTagLayout().setCurrentIndex(position);
                        }
                    });
                    fragments.add(near_fragment);
                } else if (tag.getTag().equals("line")) {
                    line_fragment = new BusLineFragment(moduleData);
                    fragments.add(line_fragment);
                } else if (tag.getTag().equals("station")) {
                    station_fragment = new BusStationFragment(moduleData);
                    fragments.add(station_fragment);
                } else if (tag.getTag().equals("transfer")) {
                    transfer_fragment = new BusTransferFragment(moduleData);
                    fragments.add(transfer_fragment);
                } else if (tag.getTag().equals("favorite")) {
                    favor_fragment = new BusFavorFragment(moduleData);
                    fragments.add(favor_fragment);
                } else {
                    // Removal is done on tags while the loop walks a copy, which avoids a
                    // ConcurrentModificationException and leaves tags and fragments the same
                    // length and order, e.g. near,bus,line yields two tabs for two pages.
                    tags.remove(tag);
                }
            }

            dataView.getTagLayout().setTags(tags);
            dataView.setViews(fragments, getFragmentManager());
        }

        // Index 0 puts the pager first among the layout's children, so views added later in the
        // layout are drawn over it.
        mContentView.addView(dataView, 0);
        setListeners();

        return mContentView;
    }

    /**
     * Parses entries of the form a=b separated by commas, passing the part after '=' to TabData
     * first and the part before it second. An entry without '=' throws on split[1], and the catch
     * then clears the whole list, so one bad entry leaves no tabs. The empty default string splits
     * to a single empty entry and fails the same way.
     */
    private List<TabData> getTags() {
        List<TabData> tags = new ArrayList<TabData>();

        try {
            String[] ss = ConfigureUtils.gongjiao_column.split(",");
            for (String s : ss) {

                String[] split = s.split("=");
                tags.add(new TabData(split[1], split[0]));
            }

        } catch (Exception e) {
            tags.clear();
        }

        return tags;

    }

    private void setListeners() {
        dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                dataView.getTagLayout().updatePosition(position, false);

                // Any other page, e.g. position 2, clears the flag, so back() does nothing there.
                if (position == 0) {
                    isCanScrollToRight = true;
                } else {
                    isCanScrollToRight = false;
                }

                // The station and transfer fragments are refreshed when their own page is selected.
                if (station_fragment != null && fragments.indexOf(station_fragment) == position) {
                    // indexOf yields the page index because fragments holds the pages in the same
                    // order as the tabs.
                    station_fragment.onResume();
                }

                if (transfer_fragment != null && fragments.indexOf(transfer_fragment) == position) {
                    transfer_fragment.onResume();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the tab cursor continuously: position is the page on the left and
                // positionOffset is the 0..1 fraction toward the next page.
                dataView.getTagLayout().move(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        moduleData = (ModuleData) getArguments().getSerializable("module");
        // These settings live in ConfigureUtils statics, so they hold the values of whichever
        // module's fragment ran this most recently; the keys are built from the module's sign.
        ConfigureUtils.gongjiao_column = ConfigureUtils.readString("api/moduleapi_" + moduleData.getSign() + "/gongjiao_column", "");
        ConfigureUtils.hasMapFun = ConfigureUtils.readString("api/moduleapi_" + moduleData.getSign() + "/hasMapFun", "0");

        // Set before super.onCreateView so that the base class and getContentView see the module.
        mBaseModuleData = moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void back() {
        // Returns home only from the first page, and only for the drawer or magazine template, or
        // the tabbed template when isMoreModule accepts this module's id; in every other case back
        // does nothing.
        if (isCanScrollToRight) {
            if ("drawer".equals(ConfigureUtils.temp_name)) {
                ((HomeEvent) getActivity()).toHome();
            } else if ("magazine".equals(ConfigureUtils.temp_name)) {
                ((HomeEvent) getActivity()).toHome();
            } else if ("tabbed".equals(ConfigureUtils.temp_name)
                    && ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
                ((HomeEvent) getActivity()).toHome();
            }
        }

    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      List<Fragment> list) {
            super(fm);

            this.list = list;
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

    }
}
