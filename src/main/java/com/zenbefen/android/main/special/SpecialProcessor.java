/*
 * Loads one special topic's detail and its content pages for SpecialDetailActivity and reports the
 * results to the activity's Handler as messages whose what codes are the constants below. Each
 * method builds a URL that also serves as the cache key. It posts any cached copy first, then
 * makes a FinalHttp request whose parsed result is posted again and usually saved. List messages
 * carry the request tag in arg1 and, on success, 1 in arg2 for a cached copy and 0 for a network
 * reply. The list method also calls the activity directly for toasts, refresh time and load-more
 * state.
 */
package com.zenbefen.android.main.special;

import android.os.Handler;
import android.text.TextUtils;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.SpecialContent;
import com.zenbefen.android.main.bean.SpecialSlideBean;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 功能简述:专题获取处理类   <br>
 */
public class SpecialProcessor {
    public static final String TAG = "SpecialProcessor";
    private SpecialDetailActivity mActivity;
    private Handler mHandler;
    /**
     * Sent as id for the detail and as column_id for the content pages.
     */
    private String mid;
    private FinalHttp http;
    /**
     * Cache database supplied by the caller and used for both reads and writes.
     */
    public FinalDb fdb;
    /**
     * Message what codes; SPECIAL_START carries no payload.
     */
    public static final int SPECIAL_START = 1000;
    public static final int SPECIAL_DETAIL_SUCCESS = 2000;
    public static final int SPECIAL_DETAIL_FAILURE = 3000;
    public static final int SPECIAL_CONTENT_SUCCESS = 4000;
    public static final int SPECIAL_CONTENT_FAILURE = 5000;

    public SpecialProcessor(SpecialDetailActivity context, String mid,
                            Handler handler, FinalDb fdb) {
        super();
        this.mid = mid;
        this.mActivity = context;
        this.mHandler = handler;
        this.http = new FinalHttp();
        this.fdb = fdb;
    }

    /**
     * 获取专题详情
     */
    public void getSpecialDeatail() {
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_special", "special_detail", "") + "&id=" + mid;
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        // A cached copy is posted as success before the request, so the handler can get
        // SPECIAL_DETAIL_SUCCESS twice.
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            try {
                SpecialSlideBean slideBean = JsonUtil.getSpecialDetail(bean.getData());
                if (slideBean != null) {
                    mHandler.obtainMessage(SPECIAL_DETAIL_SUCCESS, slideBean).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        http.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                if (Util.isEmpty(t)) {
                    mHandler.obtainMessage(SPECIAL_DETAIL_FAILURE, "response body is null").sendToTarget();
                } else {
                    try {
                        SpecialSlideBean slideBean = JsonUtil.getSpecialDetail(t);
                        if (slideBean != null) {
                            // Saved only after parsing yields a bean, so the cache keeps only
                            // replies that parsed.
                            Util.save(fdb, DBListBean.class, t, url);
                            mHandler.obtainMessage(SPECIAL_DETAIL_SUCCESS, slideBean).sendToTarget();
                        } else {
                            mHandler.obtainMessage(SPECIAL_DETAIL_FAILURE, "response body is null").sendToTarget();
                        }
                    } catch (Exception e) {
                        // A parse exception is reported as a failure.
                        e.printStackTrace();
                        mHandler.obtainMessage(SPECIAL_DETAIL_FAILURE, "response body parse error").sendToTarget();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                // The library's error message is passed on as the message object.
                mHandler.obtainMessage(SPECIAL_DETAIL_FAILURE, strMsg).sendToTarget();
            }
        });
    }

    /**
     * 获取专题列表
     *
     * @param tag    请求类型，为2时不读写缓存
     * @param offset 起始位置 从0开始
     */
    public void getSpecialList(final int tag, int offset) {
        // No count is sent, so the page size is up to the server; offset starts at 0.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_special", "special_content", "") + "&column_id=" + mid + "&offset=" + offset;
        // Tag 2 skips both the cache read here and the save below.
        if (tag != 2) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null && !TextUtils.isEmpty(bean.getData())) {
                try {
                    List<SpecialContent> list;
                    list = JsonUtil.getSpecialContent(bean.getData());
                    mActivity.listViewLayout.getListView().setRefreshTime(bean.getSave_time());
                    // arg2 = 1 marks this list as the cached copy.
                    mHandler.obtainMessage(SPECIAL_CONTENT_SUCCESS, tag, 1, list).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        http.get(url, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Posted before the request runs, with the tag in arg1 and no object.
                mHandler.obtainMessage(SPECIAL_START, tag, 0).sendToTarget();
            }

            @Override
            public void onSuccess(String t, String url) {
                if (Util.isEmpty(t)) {
                    // This failure carries no tag, so arg1 stays 0; load-more is also turned off
                    // here.
                    mHandler.obtainMessage(SPECIAL_CONTENT_FAILURE, "response body is null").sendToTarget();
                    mActivity.showToast("当前已是最后一条了！");
                    mActivity.listViewLayout.getListView().setPullLoadEnable(false);
                    return;
                } else {
                    try {
                        List<SpecialContent> list;
                        list = JsonUtil.getSpecialContent(t);
                        // If parsing returns null, this size call throws and the catch reports a
                        // parse error.
                        if (list.size() > 0) {
                            if (tag != 2) {
                                Util.save(fdb, DBListBean.class, t, url);
                            }
                            mHandler.obtainMessage(SPECIAL_CONTENT_SUCCESS, tag, 0, list).sendToTarget();
                        } else {
                            // An empty list is a failure and leaves load-more as it is.
                            mHandler.obtainMessage(SPECIAL_CONTENT_FAILURE, tag, 0, "response body is null").sendToTarget();
                            mActivity.showToast("出错啦！");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.obtainMessage(SPECIAL_CONTENT_FAILURE, tag, 0, "response body parse error").sendToTarget();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                mHandler.obtainMessage(SPECIAL_CONTENT_FAILURE, tag, 0, strMsg).sendToTarget();
                // The toast text depends on whether the device is connected.
                if (!Util.isConnected()) {
                    mActivity.showToast(mActivity.getResources().getString(R.string.no_connection));
                } else {
                    mActivity.showToast(mActivity.getResources().getString(R.string.error_connection));
                }
            }
        });
    }
}
