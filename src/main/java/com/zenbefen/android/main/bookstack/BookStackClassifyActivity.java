/*
 * Shows the book-category list for the bookstack module in a pull-to-refresh list. Module data
 * comes from ConfigureUtils.getUiData("bookstack"), and its sign builds the list endpoint URL. All
 * loading goes through onLoadMore, the DataLoadListener callback. On a first refresh it shows any
 * copy cached in the local database under that URL, then fetches over HTTP, saves refreshed
 * replies back to the cache and fills the adapter. The dataIsInView flag, once set, stops onStart
 * from starting another delayed load.
 */
package com.zenbefen.android.main.bookstack;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.BookStackClassifyAdapter;
import com.zenbefen.android.main.bean.BookStackClassifyBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 图书分类
 */
public class BookStackClassifyActivity extends BaseSimpleActivity implements DataLoadListener {

    private ListViewLayout listViewLayout;
    private RelativeLayout mContentView;
    private BookStackClassifyAdapter adapter;
    /**
     * Set to true after cached or fetched data is shown, including after a parse error, and never
     * set back to false.
     */
    private boolean dataIsInView = false;   // 页面中有数据
    /**
     * Read from the BOOKLIST_API extra and handed only to the adapter; the list URL in onLoadMore
     * is built from the module sign instead.
     */
    private String api;
    private ModuleData moduleData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleData = ConfigureUtils.getUiData("bookstack");

        api = getIntent().getStringExtra("BOOKLIST_API");
        mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
        // The space view is hidden, and the request and failure layouts start hidden, leaving the
        // area for the list added in initViews.
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        setContentView(mContentView);
        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        initActionBar();
        initViews();
    }

    protected void initActionBar() {
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.setTitle("分类");
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                // Leaves through left2Right rather than a plain finish.
                left2Right();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0));
        // This activity is the load callback, so pulls on the list call onLoadMore.
        listViewLayout.setListLoadCall(this);
        adapter = new BookStackClassifyAdapter(mContext, api);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText("没有分类信息");
        listViewLayout.setEmptyTextColor("#999999");
        // moduleData must be non-null here, because getUiData's result is used without a check.
        listViewLayout.setBackgroundColor(moduleData.getListBackground());
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Load-more is off from the start, and the URL built in onLoadMore carries no page
        // parameter.
        listViewLayout.getListView().setPullLoadEnable(false);
        listViewLayout.getListView().setDividerHeight(0);
        mContentView.addView(listViewLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            // Waits 500 ms after start before the first load. This is skipped once dataIsInView is
            // true, so returning to the screen does not reload.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 500);
        }
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Uses the adapter of the list passed in, which shadows the field of the same name.
        final BookStackClassifyAdapter adapter = (BookStackClassifyAdapter) xListLayout.getAdapter();
        final String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "list", "");
        // The cache is consulted only when refreshing into an empty adapter, such as the first
        // load. The network request below runs in every case.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<BookStackClassifyBean> mClassifyList = JsonUtil.getBookStackClassifyList(dbListBean.getData());
                adapter.clearData();
                adapter.appendData(mClassifyList);
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                xListLayout.showData(true);
                dataIsInView = true;
                // With cached rows visible, a refresh indicator shows while the fresh copy loads.
                // Its argument is 60 scaled by Variable.DESITY, for example 120 when that is 2.0.
                listViewLayout.getListView().showRefreshProgress((int)(60 * Variable.DESITY));
            }
        }

        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String strMsg) {
                try {
                    if (ValidateHelper.isValidData(mActivity, t)) {
                        if (isRefresh) {
                            // Only refresh replies overwrite the cache entry stored under url.
                            Util.save(fdb, DBListBean.class, t, url);
                        }
                        ArrayList<BookStackClassifyBean> mClassifyList = JsonUtil.getBookStackClassifyList(t);
                        // An empty result on refresh keeps the old rows and turns load-more off.
                        // On load-more, it also toasts that there is no more data.
                        if (mClassifyList.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据");
                            }
                            xListLayout.setPullLoadEnable(false);
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(mClassifyList);
                        }
                    } else {
                        // A reply rejected by ValidateHelper empties the list, including rows
                        // shown from the cache.
                        adapter.clearData();
                    }
                } catch (Exception e) {
                    // 解析失败时仍显示当前列表
                } finally {
                    // Runs even when parsing throws, so the list is shown with whatever rows it
                    // already had.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                // Failure only reports the error; rows already shown, for example from the cache,
                // stay, and dataIsInView is left as it was.
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }
}
