/*
 * Shows a module's coupons in a tabbed, paged list, with a cached first page for each tab. The
 * module's column list is fetched first and turned into tabs; the list widget then calls
 * onLoadMore to fetch each tab's pages from the module's content address. The first refresh of an
 * empty tab shows the saved copy of that request before the network reply replaces it. Two flags
 * set when a content reply is handled control the lifecycle: dataIsInView stops onStart from
 * reloading tabs, and canResume makes onResume refresh the visible tab. Back navigation returns
 * home only under certain configured templates.
 */
package com.zenbefen.android.main.home.e;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.zenbefen.android.main.bean.CouponBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.MyOrderColumnBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.BaseDataList;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.viewstyle.MyCouponrDataList;
import com.zenbefen.android.main.weather.WeatherView;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的优惠卷
 */
public class MyCouponListFragment extends BaseSimpleFragment implements
        DataLoadListener, ModuleBackEvent {
    private final int MENU_INFO = 1;
    /**
     * 请求的item默认数量
     */
    public static final int DETAULT_COUNT = 10;

    /**
     * The tabbed list widget built in getContentView. It calls onLoadMore for each tab's pages, is
     * reinitialised in every onStart and destroyed in onDestroy.
     */
    private BaseDataList dataView;

    /**
     * Becomes true once any content reply has been handled. Until then, each onStart schedules
     * another tab load.
     */
    private boolean dataIsInView = false;// 当前tab数据是否显示在界面上
    private WeatherView weather;
    private ArrayList<MyOrderColumnBean> columnlist = new ArrayList<MyOrderColumnBean>();
    private boolean isCanScrollToRight = true;
    private ModuleData moduleData;
    /**
     * Set with dataIsInView after a content reply. Once true, onResume refreshes the current tab
     * even when it already has rows.
     */
    private boolean canResume = false;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(
                R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
        mRequestLayout = (LinearLayout) mContentView
                .findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView
                .findViewById(R.id.loading_failure_layout);
        // The list's tab bar is styled from moduleData, so onCreateView must have set moduleData
        // before this runs.
        dataView = new MyCouponrDataList(mContext, true);
        dataView.setDataLoadListener(this);
        dataView.enableTabBar(true);
        dataView.setModuleData(moduleData);
        dataView.getView().setBackgroundColor(moduleData.getListBackground());
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);

        ImageView cursor_underline = ((ImageView) dataView.getTagLayout()
                .getCursorView().findViewById(R.id.cursor_underline));
        cursor_underline.setBackgroundColor(ConfigureUtils
                .getUnderLineColor(moduleData));
        // Removing the drawable leaves only the background colour, so the cursor shows as a plain
        // bar in the module's underline colour.
        cursor_underline.setImageDrawable(null);
        dataView.getTagLayout().setTabStateList(
                ConfigureUtils.getTabTextColor(moduleData));
        // Index 0 adds the list first among the RelativeLayout's children, so the request and
        // failure layouts from main_layout draw over it.
        mContentView.addView(dataView.getView(), 0);
        setListeners();

        return mContentView;
    }

    /**
     * Fetches the module's column list from its "column_url" setting and builds the tabs from it.
     * On an HTTP failure or a parse error, the loading layout is replaced by the failure layout,
     * and tapping that layout retries.
     */
    private void loadTab() {
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
                + moduleData.getSign(), "column_url", "");
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String strUrl) {
                super.onSuccess(t, strUrl);
                // If the data is invalid, neither layout changes, so the loading layout stays
                // visible.
                if (ValidateHelper.isValidData(mActivity, t)) {
                    columnlist.clear();
                    try {
                        columnlist.addAll(JsonUtil.getMyOrderColumn(t));
                        setTabDate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String strUrl) {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setTabDate() {
        // With five or fewer columns the tab bar uses show type 1. With six or more it keeps the
        // type it already has.
        if (columnlist.size() <= 5) {
            dataView.getTagLayout().setShowType(1);
        }

        List<TabData> datas = new ArrayList<TabData>();
        for (MyOrderColumnBean bean : columnlist) {
            // The column id becomes the tab's tag, which onLoadMore sends as column_id.
            datas.add(new TabData(bean.getTitle(), bean.getId()));
        }

        dataView.setTabs(datas);
        // Tabs must be set before show, which displays the list once the request and failure
        // layouts are hidden.
        dataView.show(false);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // getContentView and every request read moduleData, so the "module" argument must be
        // present. getArguments() must not be null here.
        moduleData = (ModuleData) getArguments().getSerializable("module");
        mBaseModuleData = moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setListeners() {
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadTab();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            mLoadingFailureLayout.setVisibility(View.GONE);
            // The 500 ms delay defers the first request until after start. A restart before any
            // content reply schedules the load again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTab();
                }
            }, 500);
        }
        if (dataView != null) {
            dataView.reinit();
        }
    }

    /**
     * Builds the page request for the tab owned by xListLayout. A refresh asks from offset 0; a
     * load-more continues after the rows already shown. For example, with 20 rows loaded the
     * request ends "&offset=20&count=10", plus the access token when one is set.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout,
            final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();

        if (adapter != null) {
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getCount();
            }
            TabData tab = xListLayout.getTab();
            String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
                    + moduleData.getSign(), "content_url", "")
                    + "&column_id="
                    + tab.getTag()
                    + "&offset=" + offset + "&count=" + DETAULT_COUNT;
            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                url = url + "&access_token=" + Variable.SETTING_USER_TOKEN;
            }
            // Only the first refresh of an empty tab uses the cache. The cached row is looked up
            // by this exact URL, offset and token included, so it shows at once while the network
            // request below still runs.
            if (isRefresh && adapter.getCount() == 0) {
                DBListBean bean = Util.find(fdb,
                        DBListBean.class, url);
                if (bean != null) {
                    ArrayList<CouponBean> couponItems = null;
                    try {
                        // If the cached JSON cannot be parsed, couponItems stays null and is still
                        // passed to appendData.
                        couponItems = JsonUtil.getMyCouponList(bean.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.clearData();
                    xListLayout
                            .showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(bean.getSave_time());
                    adapter.appendData(couponItems);
                    xListLayout.showData(false);
                }
            }

            // A reply replaces the rows on refresh and appends them on load-more.
            fh.get(url, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t, String strUrl) {
                    try {
                        if (!ValidateHelper.isValidData(mActivity, t)) {
                            // On an invalid reply, a refresh empties the list, while a load-more
                            // leaves the existing rows untouched.
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.showData(true);
                            }
                            return;
                        }
                        if (isRefresh) {
                            // Only refresh replies (offset 0) are saved, keyed by strUrl, which is
                            // the key the cache lookup above expects.
                            Util.save(fdb, DBListBean.class, t, strUrl);
                        }
                        ArrayList<CouponBean> couponItems = JsonUtil
                                .getMyCouponList(t);
                        // An empty page on load-more tells the user there is no more data. On
                        // refresh it empties the list.
                        if (couponItems.size() == 0) {// 没有更多数据
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据");
                            } else {
                                adapter.clearData();
                            }
                            xListLayout.setPullLoadEnable(false);
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(couponItems);
                        }
                        xListLayout.setRefreshTime(System.currentTimeMillis()
                                + "");
                        // Load-more stays enabled only after a full page. For example, 10 rows
                        // keep it on, while 7 rows or an empty page turn it off.
                        xListLayout
                                .setPullLoadEnable(couponItems.size() < DETAULT_COUNT ? false
                                        : true);
                    } catch (Exception e) {
                        // errors are swallowed; the list is still shown below
                    } finally {
                        // These run even when parsing throws. They mark the tab as shown and allow
                        // refreshes on resume.
                        canResume = true;
                        dataIsInView = true;
                        xListLayout.showData(true);
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg, String strUrl) {
                    // A network failure leaves the existing rows and flags unchanged and shows the
                    // list's failure state.
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, strMsg);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing before the tabs exist, because getCurrentListViewLayout returns null then.
        if (dataView.getCurrentListViewLayout() != null) {
            startRefresh();
        }
    }

    private void startRefresh() {
        // Refreshes the visible tab when it is empty or once any content has loaded. It shows the
        // progress header scaled by Variable.DESITY, triggers onRefresh (which leads back to
        // onLoadMore with isRefresh true) and scrolls to the top.
        if (((ListViewLayout) dataView.getCurrentListViewLayout()).getAdapter()
                .getCount() == 0 || canResume) {
            ((ListViewLayout) dataView.getCurrentListViewLayout())
                    .getListView().showRefreshProgress(
                            (int) (60 * Variable.DESITY));
            ((ListViewLayout) dataView.getCurrentListViewLayout()).onRefresh();
            ((ListViewLayout) dataView.getCurrentListViewLayout())
                    .getListView().setSelection(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataView != null) {
            dataView.destory();
        }
    }

    @Override
    public void back() {
        if (!isCanScrollToRight) {
            return;
        }
        // Goes home under the drawer or magazine templates. Under the tabbed template it goes home
        // only when this module is a "more" module; otherwise back does nothing here.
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
