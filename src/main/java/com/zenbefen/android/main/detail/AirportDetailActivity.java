/*
 * Flight query screen that shows two fixed tabs in an AirportDataList, domestic departures and
 * domestic arrivals, and loads each tab's list on demand. onCreate builds the layout and styles
 * the tab bar. onStart schedules loadTab 500 ms later until data has reached the screen, and
 * loadTab installs the tabs and shows the list. The list then calls onLoadMore for a tab. On a
 * refresh of an empty list, it first shows the JSON cached under the request URL. Unless the list
 * is local, it also fetches 20 items at the current offset, caches refresh responses, appends the
 * items parsed into ItemBean and enables load-more while fewer than total items are loaded.
 */
package com.zenbefen.android.main.detail;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.AirportDataList;
import com.zenbefen.android.main.viewstyle.BaseDataList;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportDetailActivity extends BaseSimpleActivity implements DataLoadListener {

    private String title;

    private BaseDataList dataView;
    /**
     * Set true in the finally block of every successful HTTP callback; once true, onStart stops
     * scheduling loadTab.
     */
    private boolean dataIsInView = false;
    /**
     * The latest "total" value from the server; it is compared with the adapter count to decide
     * whether load-more stays enabled.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
        // These inherited loading and failure views come from this layout, and setListener and
        // loadTab toggle them.
        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
        dataView = new AirportDataList(this, true, "air");
        title = getIntent().getStringExtra("title");
        dataView.setDataLoadListener(this);
        dataView.enableTabBar(true);

        dataView.setModuleData(ConfigureUtils.getConfigureSignData("chuxing"));
        // The tab cursor uses the configured underline colour as its background, and its image is
        // cleared so only that colour shows.
        ImageView cursor_underline = (ImageView) dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
        cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(null));
        cursor_underline.setImageDrawable(null);

        dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(null));
        // Inserted at index 0 so the list draws beneath the loading and failure views that follow
        // it in the RelativeLayout.
        mContentView.addView(dataView.getView(), 0);
        setContentView(mContentView, false);

        init();
        setListener();
    }

    protected void setListener() {
        // Tapping the failure view retries by reinstalling the tabs.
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
        // The delayed load repeats on every start until dataIsInView becomes true, so a screen
        // whose requests failed tries again when it comes back.
        if (!dataIsInView) {
            mLoadingFailureLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTab();
                }
            }, 500);
        }
        if (dataView != null) {
            // reinit runs on every start, whether or not data has already been loaded.
            dataView.reinit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataView != null) {
            dataView.destory();
        }
    }

    private void init() {
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        // Falls back to the flight query title when the "title" extra is missing or empty.
        actionBar.setTitle(TextUtils.isEmpty(title) ? "航班查询" : title);
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
    }

    public void loadTab() {

        // Both tabs are built with the same "0" value; onLoadMore tells them apart only by title.
        List<TabData> datas = new ArrayList<TabData>();
        datas.add(new TabData("国内出发", "0"));
        datas.add(new TabData("国内到达", "0"));
        dataView.setTabs(datas);
        dataView.show(false);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        // Without an adapter, nothing is loaded.
        if (null != adapter) {
            // A refresh starts at offset 0, while a load-more continues after the loaded items;
            // with 20 items shown, the next request asks for offset=20.
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getCount();
            }

            final TabData tab = xListLayout.getTab();

            String url;
            // A title equal to the first tab's text selects the departure query, and any other
            // title selects the arrival query.
            if (tab.getTitle().equals("国内出发")) {
                url = ConfigureUtils.getModuleDataUrl("moduleapi_chuxing", "airport_depart_query", "");
                url += "&count=20";
            } else {
                url = ConfigureUtils.getModuleDataUrl("moduleapi_chuxing", "airport_arrive_query", "");
                url += "&count=20";
            }
            // On the third page, for example, the URL ends in "&count=20&offset=40".
            url = url + ("&offset=" + offset);

            if (isRefresh) {
                // The cache is read only when refreshing an empty list, which gives instant
                // content before the network reply; its key is the full URL with offset=0.
                if (xListLayout.getAdapter().isEmpty()) {
                    DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
                    if (dbListBean != null) {
                        ArrayList<ItemBean> beans = new ArrayList<ItemBean>();
                        try {
                            // Both the cached and the fetched payload are a JSON array whose first
                            // object holds the item list under "data".
                            JSONObject jsonObj = new JSONArray(dbListBean.getData()).getJSONObject(0);
                            JSONArray array = jsonObj.getJSONArray("data");
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                ItemBean bean = new ItemBean();
                                BeanUtils.parseBeanFromJson(bean, array.getJSONObject(i));
                                beans.add(bean);
                            }

                            adapter.clearData();
                            // The refresh header is shown 60 units tall, scaled by
                            // Variable.DESITY.
                            xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                            xListLayout.setRefreshTime(dbListBean.getSave_time());
                            adapter.appendData(beans);

                            xListLayout.showData(false);
                        } catch (JSONException e) {
                        }
                    }
                }
            }

            // Local lists never go to the network and show only what the cache supplied.
            if (!xListLayout.isLocal()) {
                fh.get(url, new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t, String url) {
                        try {
                            if (ValidateHelper.isValidData(mActivity, t)) {
                                JSONObject jsonObj = new JSONArray(t).getJSONObject(0);
                                if (jsonObj != null) {
                                    // total changes only when the response has a non-empty
                                    // "total"; otherwise the previous value is kept.
                                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(jsonObj, "total")))
                                        total = Integer.parseInt(JsonUtil.parseJsonBykey(jsonObj, "total"));
                                } else {
                                    return;
                                }


                                if (isRefresh) {
                                    // Only refresh pages are cached, under the offset=0 URL, which
                                    // matches the cache lookup above.
                                    Util.save(fdb, DBListBean.class, t, url);
                                }

                                ArrayList<ItemBean> beans = new ArrayList<ItemBean>();
                                JSONArray array = new JSONArray(t).getJSONObject(0).getJSONArray("data");
                                int len = array.length();
                                for (int i = 0; i < len; i++) {
                                    ItemBean bean = new ItemBean();
                                    BeanUtils.parseBeanFromJson(bean, array.getJSONObject(i));
                                    beans.add(bean);
                                }

                                // An empty page shows a no-more-data toast only on load-more; an
                                // empty refresh leaves the current items in place.
                                if (beans.size() == 0) {
                                    if (!isRefresh) {
                                        CustomToast.showToast(mContext, "没有更多数据");
                                    }
                                } else {
                                    if (isRefresh) {
                                        // Refreshed data replaces the cached rows instead of being
                                        // appended after them.
                                        adapter.clearData();
                                        xListLayout.updateRefreshTime();
                                    }
                                    adapter.appendData(beans);

                                }
                                // With total 45, load-more stays on at 40 loaded items and turns
                                // off at 45; if total was never set it stays 0, so load-more is
                                // off.
                                xListLayout.setPullLoadEnable(adapter.getCount() < total ? true : false);
                            }
                        } catch (Exception e) {
                        } finally {
                            // Runs even when the data is invalid or parsing throws, so the list
                            // leaves its loading state and onStart stops reloading.
                            dataIsInView = true;
                            xListLayout.showData(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg, String url) {
                        // dataIsInView is left unchanged here, so the next onStart schedules
                        // loadTab again.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, strMsg);
                    }
                });
            }
        }
    }

    /**
     * One flight row, whose public fields are filled by BeanUtils.parseBeanFromJson from one
     * object of the "data" array.
     */
    public class ItemBean {
        public String ActualArriveTime;
        public String ArriveAirportCode;
        public String DepartAirportCode;
        public String EstimateArriveTime;
        public String FlightNo;
        public String PlanArriveTime;
        public String PlanDepartTime;
        public String StatusRemark;
        public String StatusRemarkColor;
        public String passedFontColor;
    }
}
