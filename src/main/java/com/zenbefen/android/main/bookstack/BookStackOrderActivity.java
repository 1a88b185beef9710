/*
 * Shows the signed-in user's book reservations from the module's rpreg_list API and lets each one
 * be cancelled. onCreate builds a ListViewLayout around a BookAdapter, takes the module sign, and
 * schedules the first refresh through onLoadMore. onLoadMore fetches a page, caches a successful
 * refresh by URL and replays that cache when a refresh fails. showData2View parses the JSON and
 * either replaces or extends the adapter's list. A cancel posts rpreg_cancel and then refreshes
 * again, and the shared mDialog is closed by whichever callback finishes that flow.
 */
package com.zenbefen.android.main.bookstack;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BookStackBookBean;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 预约信息
 *
 */
public class BookStackOrderActivity extends BaseSimpleActivity implements
        DataLoadListener {
    /**
     * Falls back to "bookstack" when no module data or an empty sign is passed, and builds the
     * "moduleapi_" + sign API name for both list and cancel calls.
     */
    private String sign = "bookstack";// 模块标签
    private ModuleData moduleData;
    /**
     * JSON from the last cached refresh of the list URL, shown again if a later refresh fails.
     */
    private String dbData = "";
    private ListViewLayout listViewLayout;
    private BookAdapter adapter;
    /**
     * Progress dialog opened by cancleOrder and closed by dismissDialog, either directly or from
     * the reload's callbacks.
     */
    private ProgressDialog mDialog;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout mContentView = (LinearLayout) LayoutInflater
                .from(BookStackOrderActivity.this).inflate(
                        R.layout.base_list, null);
        setContentView(mContentView);
        // The list gets no top padding and 5dp bottom padding, and its own BookAdapter, which
        // showData2View later reads back through getAdapter.
        listViewLayout = new ListViewLayout(mContext, null,
                Util.toDip(0), Util.toDip(5));
        listViewLayout.setListLoadCall(this);
        listViewLayout.setAdapter(new BookAdapter(mContext));
        listViewLayout.setEmptyText("没有预约信息");
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        listViewLayout.getListView().setDividerHeight(Util.toDip(0));
        // Paging stays off until a page comes back full, see showData2View.
        listViewLayout.getListView().setPullLoadEnable(false);
        mContentView.addView(listViewLayout);
        moduleData = (ModuleData) getIntent().getSerializableExtra(
                Variable.MODULE_DATE);
        if (moduleData != null) {
            sign = TextUtils.isEmpty(moduleData.getSign()) ? "bookstack"
                    : moduleData.getSign();
        }
        actionBar.setTitle("预约信息");
        actionBar.setBackgroundColor(ButtonColorUtil
                .getModuleNavBarColor(moduleData));
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        actionBar.setActionView(R.drawable.back_selector);
        options = ImageOption.def_50;

        // The first load runs 500 ms later on the main thread, after onCreate has returned, as a
        // refresh: no offset, and the result replaces the list.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onLoadMore(listViewLayout, true);
            }
        }, 500);
    }

    /**
     * Menu id -2 comes from the back view set with setActionView and closes the screen; other ids
     * are ignored.
     */
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 显示数据
     */
    private void showData2View(String t, boolean isRefresh) {
        // Runs only on a successful response or on cached data; a null parse result leaves the
        // list unchanged.
        List<BookStackBookBean> list = JsonUtil.getBookStackList(t);
        if (list != null) {
            adapter = (BookAdapter) listViewLayout.getAdapter();
            if (adapter == null) {
                adapter = new BookAdapter(mContext);
                adapter.updateList(list);
            } else {
                // A refresh replaces the whole list, and a page load appends to it.
                if (!isRefresh) {
                    adapter.addMore(list);
                } else {
                    adapter.updateList(list);
                }
            }
            // A short page is taken as the last one, so a page with fewer than
            // Variable.DEFAULT_COUNT items turns pull-to-load off.
            listViewLayout.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
            listViewLayout.showData(true);
        }
    }

    /**
     * Holds the reservations shown in the list, builds one card per item and wires each card's
     * cancel action.
     */
    class BookAdapter extends DataListAdapter {
        private List<BookStackBookBean> list;

        public BookAdapter(Context mContext) {
            list = new ArrayList<BookStackBookBean>();
        }

        public void addMore(List<BookStackBookBean> list) {
            // Appends a further page in place, so later offsets count every row already shown.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void updateList(List<BookStackBookBean> list) {
            // Adopts the caller's list object as is, without copying it.
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The item id is the record number parsed as a long, so a non-numeric number throws
            // NumberFormatException here.
            return Long.parseLong(list.get(arg0).getMarcRecNo());
        }

        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            // Rows are inflated once and reused with their ViewHolder stored in the tag, which
            // avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.book_order_item, null);
                holder = new ViewHolder();
                holder.book_item_img = (ImageView) convertView
                        .findViewById(R.id.book_item_img);
                holder.book_item_title = (TextView) convertView
                        .findViewById(R.id.book_item_title);
                holder.book_item_state = (TextView) convertView
                        .findViewById(R.id.book_item_state);
                holder.book_code = (TextView) convertView
                        .findViewById(R.id.book_code);
                holder.book_lookfor_code = (TextView) convertView
                        .findViewById(R.id.book_lookfor_code);
                holder.book_address = (TextView) convertView
                        .findViewById(R.id.book_address);
                holder.book_order_time = (TextView) convertView
                        .findViewById(R.id.book_order_time);
                holder.book_lose_time = (TextView) convertView
                        .findViewById(R.id.book_lose_time);
                holder.book_order_cancel_item = (TextView) convertView
                        .findViewById(R.id.book_order_cancel_item);
                holder.corder_layout = (LinearLayout) convertView
                        .findViewById(R.id.corder_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the cancel listener can capture this row's bean for its request.
            final BookStackBookBean bean = list.get(position);
            holder.book_item_title.setText(bean.getTitle());
            holder.book_code.setText("书号: " + bean.getCallNo());
            holder.book_lookfor_code.setText("索书号: " + bean.getLocationCode());
            holder.book_address.setText("馆藏地: " + bean.getLocationName());
            holder.book_order_time.setText("预约日期: " + bean.getPregDate());
            holder.book_lose_time.setText("失效日期: " + bean.getPregEndDate());

            // The cover is fixed at 72x109dp and centred vertically, and the image URL asks for a
            // 70x107dp rendition.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Util.toDip(72), Util.toDip(109));
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.book_item_img.setLayoutParams(params);
            loader.displayImage(
                    Util.getImageUrlByWidthHeight(bean.getImageUrl(),
                            Util.toDip(70), Util.toDip(107)),
                    holder.book_item_img, options);
            // Card margins and background are applied only when the module sets a horizontal or
            // vertical card space above zero. The horizontal space goes on both sides, the
            // vertical space on top, and the bottom margin is 0.
            if (moduleData != null
                    && (moduleData.getCard_horizontal_space() > 0 || moduleData
                    .getCard_vertical_space() > 0)) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(
                        Util.parseSize320(moduleData
                                .getCard_horizontal_space()),
                        Util.parseSize320(moduleData.getCard_vertical_space()),
                        Util.parseSize320(moduleData
                                .getCard_horizontal_space()), 0);
                holder.corder_layout.setBackgroundColor(moduleData
                        .getCard_color());
                holder.corder_layout.setLayoutParams(lp);
            }

            try {
                // Only the two known statuses are shown, each with its own opaque background
                // colour; any other status leaves the label text empty.
                if (TextUtils.equals("申请中", bean.getStatus())) {
                    holder.book_item_state.setText(bean.getStatus());
                    holder.book_item_state.setBackgroundColor(0xffdf4242);
                } else if (TextUtils.equals("申请成功", bean.getStatus())) {
                    holder.book_item_state.setText(bean.getStatus());
                    holder.book_item_state.setBackgroundColor(0xff6db52f);
                } else {
                    holder.book_item_state.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.book_order_cancel_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The cancel request identifies the reservation by record number, location
                    // code and call number.
                    cancleOrder(bean.getMarcRecNo(),
                            bean.getLocationCode(), bean.getCallNo());
                }
            });

            return convertView;
        }

        private void cancleOrder(String id, String locationCode, String callNo) {
            mDialog = MMAlert.showProgressDlg(mContext, "", "正在取消预约...", false,
                    false, null);
            // The URL is built the same way as the list URL in onLoadMore, with the rpreg_cancel
            // action in place of rpreg_list.
            String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign,
                    "rpreg_cancel", "");
            AjaxParams params = new AjaxParams();
            // The access token goes in the POST body here, while the list request carries it in
            // the query string.
            params.put("access_token", Variable.SETTING_USER_TOKEN);
            params.put("id", id);
            params.put("location", locationCode);
            params.put("callNo", callNo);
            fh.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t, String url) {
                    if (BookStackFragment.isBookValidate(mContext, t, true)) {
                        // the reload closes the progress dialog
                        onLoadMore(listViewLayout, true);
                    } else {
                        // If the response is rejected, no reload follows, so the dialog has to be
                        // closed here.
                        dismissDialog();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg, String url) {
                    dismissDialog();
                   showToast("取消预约失败");
                }
            });

        }

        class ViewHolder {
            ImageView book_item_img;
            TextView book_item_title, book_item_state, book_code,
                    book_lookfor_code, book_address, book_order_time,
                    book_lose_time, book_order_cancel_item;
            LinearLayout corder_layout;
        }

    }


    /**
     * Nulling the field makes repeated calls no-ops, because the load and cancel callbacks may
     * each try to close the same dialog.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

        // The cache key is this URL before any offset is added, so only refresh results share the
        // key.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign, "rpreg_list", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;

        // Reads any cached copy first so that a failed refresh can fall back to dbData.
        DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
        if (bean != null) {
            dbData = bean.getData();
            listViewLayout.getListView().setRefreshTime(bean.getSave_time());
        }

        if (!isRefresh) {
            // Page loads pass the row count as offset; for example, 20 rows already shown gives
            // "&offset=20".
            url += "&offset=" + adapter.getCount();
        }
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                dismissDialog();
                listViewLayout.stopListRefresh(true);
                if (ValidateHelper.isHogeValidData(mContext, t, "没有预约信息")) {
                    if (isRefresh) {
                        // Only refreshes are cached. The callback's url is the no-offset refresh
                        // URL, so it matches the key used for the lookup above.
                        Util.save(fdb, DBDetailBean.class, t, url);
                        listViewLayout.setRefreshTime("" + System.currentTimeMillis());
                    }
                    showData2View(t, isRefresh);
                } else {
                    // An invalid or empty answer to a page load just ends paging, while on a
                    // refresh it shows the empty state.
                    if (!isRefresh) {
                        listViewLayout.setPullLoadEnable(false);
                    } else {
                        listViewLayout.showEmpty();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                dismissDialog();
                listViewLayout.showFailure();
                listViewLayout.stopListRefresh(true);
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection);
                } else {
                    showToast(R.string.error_connection);
                }

                // The cached list is replayed only for refreshes and only when something was
                // cached; failed page loads keep what is shown.
                if (!Util.isEmpty(dbData) && isRefresh) {
                    showData2View(dbData, true);
                }
            }
        });

    }

}
