/*
 * Shows the signed-in reader's library loans in a pull-to-refresh list: current loans when the
 * "state" extra is 0, loan history when it is 1. onCreate works out the module data and sign,
 * styles the action bar and calls loadData. loadData builds the endpoint URL, reads any cached
 * reply for it, then requests the server and passes valid replies to showData2View. showData2View
 * parses them into beans and creates, replaces or extends the BookAdapter. The adapter draws each
 * loan, marks overdue or soon-due current loans and offers renewal, which reloads the first page
 * when it succeeds.
 */
package com.zenbefen.android.main.bookstack;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 当前和历史借阅
 */
public class BookBorrowListActivity extends BaseSimpleActivity implements IXListViewListener {
    /**
     * Selects the list: 0 means current loans and 1 means history; any other value gets a generic
     * title and leaves the request URL in loadData empty.
     */
    private int state;
    private XListView mListView;
    private BookAdapter adapter;
    private RelativeLayout mEmptyLayout;
    private TextView mEmptyTv;
    private ModuleData moduleData;
    /**
     * Module key used to build "moduleapi_" + sign for every request, including renewals; it stays
     * "bookstack" when there is no module data or its sign is empty.
     */
    private String sign = "bookstack";
    private DisplayImageOptions options;
    /**
     * Last cached reply body for the first-page URL; it is shown only when a first-page request
     * fails.
     */
    private String dbData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_list);
        initBaseViews();
        mListView = (XListView) findViewById(R.id.listView);
        mListView.init(0, 0);
        mListView.setXListViewListener(this);
        state = getIntent().getIntExtra("state", 0);
        moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        mEmptyTv = (TextView) findViewById(R.id.empty_layout_tv);
        mEmptyTv.setText("没有相关记录");
        // When the intent carries no module data, the "news" configuration is used instead; if
        // that is also null, sign keeps its default.
        if (moduleData == null) {
            moduleData = ConfigureUtils.getSignData("news");
        }
        if (moduleData != null) {
            sign = TextUtils.isEmpty(moduleData.getSign()) ? "bookstack" : moduleData.getSign();
        }

        switch (state) {
            case 0:
                actionBar.setTitle("当前借阅");
                break;
            case 1:
                actionBar.setTitle("历史借阅");
                break;

            default:
                actionBar.setTitle("图书借阅");
                break;
        }
        actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        actionBar.setActionView(R.drawable.back_selector);
        options = ImageOption.def_50;
        setListener();
        loadData(false);
    }


    @Override
    public void onMenuClick(int mid, View view) {
        switch (mid) {
            case -2:
                finish();
                break;


            default:
                break;
        }
    }

    /**
     * With isMore false the first page is reloaded; with isMore true the adapter's current row
     * count becomes the offset, so 20 rows already shown gives "&offset=20". The isMore path
     * assumes the adapter already exists.
     */
    private void loadData(final boolean isMore) {
        String url = "";
        switch (state) {
            case 0:
                url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign, "rlend", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;
                break;
            case 1:
                url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign, "rlend_hist", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;
                break;

            default:
                break;
        }
        // The cache is looked up before the offset is added, so dbData and the refresh time always
        // come from the first-page entry.
        DBDetailBean dbDetailBean = Util.find(fdb, DBDetailBean.class, url);
        if (dbDetailBean != null) {
            dbData = dbDetailBean.getData();
            mListView.setRefreshTime(dbDetailBean.getSave_time());
        }

        if (isMore) {
            url += "&offset=" + adapter.getCount();
        }
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, final String url) {
                mRequestLayout.setVisibility(View.GONE);
                mListView.stopRefresh();
                // Only a reply that passes validation is cached and shown, and only first-page
                // replies replace the cache and reset the refresh time to the current
                // milliseconds.
                if (ValidateHelper.isHogeValidData(mContext, t, "没有相关记录")) {
                    if (!isMore) {
                        Util.save(fdb, DBDetailBean.class, t, url);
                        mListView.setRefreshTime(System.currentTimeMillis() + "");
                    }
                    showData2View(t, isMore);
                } else {
                    // A rejected reply on load-more is treated as the end of the data and paging
                    // is switched off; on a first-page load the empty view is shown instead.
                    if (isMore) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, final String strMsg) {
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
                mRequestLayout.setVisibility(View.GONE);
                mListView.stopRefresh();
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection);
                } else {
                    showToast(R.string.error_connection);
                }
                // First-page failures fall back to the cached body read above; load-more failures
                // only show the toast.
                if (!Util.isEmpty(dbData) && !isMore) {
                    showData2View(dbData, false);
                }
            }
        });
    }

    private void setListener() {
        // Tapping the failure view hides it, shows the progress view again and retries from the
        // first page.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mLoadingFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                loadData(false);
            }
        });
    }

    /**
     * A null parse result means nothing to show. The adapter is created on the first non-null
     * list; after that, first-page loads swap its list and load-more appends to it. A page with
     * fewer than Variable.DEFAULT_COUNT items is taken as the last one and turns off load-more.
     */
    private void showData2View(String data, boolean isMore) {
        List<BookStackBookBean> list = JsonUtil.getCurrBookStackList(data);

        if (list == null) {
            if (isMore) {
                mListView.setPullLoadEnable(false);
            } else {
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new BookAdapter(list);
                mListView.setAdapter(adapter);
            } else {
                if (isMore) {
                    adapter.addMore(list);
                } else {
                    adapter.updateList(list);
                }
            }

            mListView.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
        }
    }


    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        loadData(true);
    }

    /**
     * Keeps the list it is given and changes it in place: addMore appends to that same list
     * object, and updateList replaces the reference.
     */
    class BookAdapter extends BaseAdapter {

        private List<BookStackBookBean> list;
        private ProgressDialog mDialog;

        public BookAdapter(List<BookStackBookBean> list) {
            this.list = list;
        }

        public void addMore(List<BookStackBookBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void updateList(List<BookStackBookBean> list) {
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
            // The id is the record number parsed as a long, so a non-numeric record number throws
            // NumberFormatException here.
            return Long.parseLong(list.get(arg0).getMarcRecNo());
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            // Rows are inflated once and their holder is kept in the view tag. Recycled rows reuse
            // that holder, so each field must be set again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.book_borrow_item, null);
                ViewHolder holder = new ViewHolder();

                holder.mTitleTv = (TextView) convertView.findViewById(R.id.book_item_title);
                holder.mStateTv = (TextView) convertView.findViewById(R.id.book_item_state);
                holder.mCodeTv = (TextView) convertView.findViewById(R.id.book_item_code);
                holder.mAddressTv = (TextView) convertView.findViewById(R.id.book_item_address);
                holder.mBorrowTimeTv = (TextView) convertView.findViewById(R.id.book_item_borrow_time);
                holder.mReturnTimeTv = (TextView) convertView.findViewById(R.id.book_item_return_time);
                holder.mRenewTv = (TextView) convertView.findViewById(R.id.book_item_renew);
                holder.mIndexPic = (ImageView) convertView.findViewById(R.id.book_item_img);
                holder.book_borrow_layout = (RelativeLayout) convertView.findViewById(R.id.book_borrow_layout);
                convertView.setTag(holder);
            }
            final BookStackBookBean bean = list.get(arg0);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mTitleTv.setText(bean.getTitle());
            holder.mCodeTv.setText("条码号: " + bean.getBarCode());
            holder.mAddressTv.setText("馆藏地: " + bean.getLocationName());
            holder.mBorrowTimeTv.setText("借阅日期: " + bean.getLendDate());
            holder.mReturnTimeTv.setText("到期日期: " + bean.getNormRetDate());
            // The cover slot is fixed at 72 by 109 dp, and the image is requested two dp smaller
            // in each direction, at 70 by 107.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.toDip(72), Util.toDip(109));
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.mIndexPic.setLayoutParams(params);
            loader.displayImage(
                    Util.getImageUrlByWidthHeight(bean.getImageUrl(), Util.toDip(70), Util.toDip(107)),
                    holder.mIndexPic, options);
            // Card spacing is applied only when either spacing is positive: left and right margins
            // use the horizontal value, the top margin uses the vertical value and the bottom
            // margin is 0.
            if (moduleData.getCard_horizontal_space() > 0
                    || moduleData.getCard_vertical_space() > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(Util.parseSize320(moduleData.getCard_horizontal_space()), Util.parseSize320(moduleData.getCard_vertical_space()),
                        Util.parseSize320(moduleData.getCard_horizontal_space()), 0);
                holder.book_borrow_layout.setBackgroundColor(moduleData.getCard_color());
                holder.book_borrow_layout.setLayoutParams(lp);
            }
            // Due-date status is shown only for current loans. The due date parses as midnight of
            // a "yyyy-MM-dd" day. If it is earlier than now, the row is marked overdue; if it is
            // within 604,800,000 ms (7 days), it is marked soon due. For example, a due date 3
            // days ahead is about 259,200,000 ms away, so it is marked soon due. A parse failure
            // is logged, and the status text keeps whatever the view last held.
            if (state == 0) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date dateTime = simpleDateFormat.parse(bean.getNormRetDate());
                    if (dateTime != null) {
                        long endTime = dateTime.getTime();
                        long currTime = System.currentTimeMillis();
                        if (endTime < currTime) {
                            holder.mStateTv.setText("已超期");
                            holder.mStateTv.setTextColor(0xffdf4242);
                        } else if (endTime - currTime <= 7 * 24 * 3600 * 1000) {
                            holder.mStateTv.setText("即将到期");
                            holder.mStateTv.setTextColor(0xfffb761d);
                        } else {
                            holder.mStateTv.setText("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.mStateTv.setVisibility(View.VISIBLE);

                // The click listener captures this row's bean, so a tap renews the bar code of the
                // item shown in this row.
                if (TextUtils.equals("0", bean.getRenewTimes()))//不能续借时不显示，可以续借时显示“续借”按钮
                {
                    holder.mRenewTv.setVisibility(View.VISIBLE);
                    holder.mRenewTv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            requestRenew(bean.getBarCode());
                        }
                    });
                } else {
                    holder.mRenewTv.setVisibility(View.GONE);
                }
            }

            // Tapping a row in either list opens the detail screen, passing the record number as
            // "BOOK_ID".
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BookStackBookDetailActivity.class);
                    intent.putExtra("BOOK_ID", bean.getMarcRecNo());
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Shows a modal progress dialog and sends the bar code with the user token to the "rrenew"
         * action. The dialog is dismissed whether the request succeeds or fails, and mDialog is
         * cleared so it cannot be cancelled twice. A reply accepted by
         * BookStackFragment.isBookValidate triggers a first-page reload.
         */
        private void requestRenew(String barCode) {
            mDialog = MMAlert.showProgressDlg(mContext, "", "正在申请续借...", false, false, null);
            String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign, "rrenew", "") + "&access_token=" + Variable.SETTING_USER_TOKEN + "&barcode=" + barCode;
            fh.get(url, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t, String url) {
                    if (mDialog != null) {
                        mDialog.cancel();
                        mDialog = null;
                    }
                    if (BookStackFragment.isBookValidate(mContext, t, true)) {
                        loadData(false);
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg, String url) {
                    if (mDialog != null) {
                        mDialog.cancel();
                        mDialog = null;
                    }
                    showToast("续借失败");
                }
            });
        }


        /**
         * Caches the row's subviews so getView avoids repeated findViewById lookups on recycled
         * rows.
         */
        class ViewHolder {
            ImageView mIndexPic;
            TextView mTitleTv;
            TextView mCodeTv;
            TextView mAddressTv;
            TextView mBorrowTimeTv;
            TextView mReturnTimeTv;
            TextView mStateTv;
            TextView mRenewTv;
            RelativeLayout book_borrow_layout;

        }

    }


}
