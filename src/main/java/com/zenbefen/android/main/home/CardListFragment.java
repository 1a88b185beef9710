/*
 * Shows a module's card list: a list view filled by CardListAdapter from the module's card feed
 * URL, with an optional "more" footer at the end. onCreateView stores the module from the
 * arguments before getContentView, which reads it, builds the list. Loading is scheduled from
 * onStart 500 ms later unless a fetch has already been handled. onLoadMore first fills an empty
 * adapter from the database copy of the feed, then fetches the feed, saves it on refresh and
 * replaces or extends the cards; the last card decides the footer padding.
 */
package com.zenbefen.android.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.MainTabActivity;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.CardListAdapter;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.cardbean.CardBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.detail.WeatherActivity;
import com.zenbefen.android.main.util.CardUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class CardListFragment extends BaseSimpleFragment
        implements DataLoadListener, ModuleBackEvent {

    private RelativeLayout mContentView;

    private ListViewLayout listViewLayout;
    private CardListAdapter cardAdapter;
    private RelativeLayout moreView;
    private String moreLink;
    /**
     * Set once a successful HTTP response has been handled, even if its data was invalid; after
     * that onStart schedules no further loads.
     */
    private boolean dataIsInView = false;

    private ModuleData moduleData;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater
                .inflate(R.layout.cardlayout_main, null);
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);

        mRequestLayout = (LinearLayout) mContentView
                .findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView
                .findViewById(R.id.loading_failure_layout);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45),
                Util.toDip(ConfigureUtils.menuHeight));
        listViewLayout.setBackgroundColor(moduleData.getListBackground());
        listViewLayout.setListLoadCall(this);
        // Needs listViewLayout to exist already, since the footer is added to its list view.
        addFooterView(inflater);
        cardAdapter = new CardListAdapter(mContext, loader, moduleData);

        listViewLayout.setAdapter(cardAdapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.getListView().setPullLoadEnable(false);
        mContentView.addView(listViewLayout, 0);
        return mContentView;

    }

    private void addFooterView(LayoutInflater inflater) {
        moreLink = ConfigureUtils.readString("api/moduleapi_" + moduleData.getSign() +
                "/moreLink", "");

        // Only the literal string "null" suppresses the footer; the empty default still adds it,
        // and a click then takes the branches below the link check.
        if (!"null".equals(moreLink)) {
            moreView = (RelativeLayout) inflater.inflate(R.layout.home_card_more, null);
            listViewLayout.getListView().addFooterView(moreView);
            listViewLayout.getListView().setDividerHeight(0);
            moreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A non-empty link opens as a detail page. Otherwise, under MainTabActivity, a
                    // more-module returns home and other modules open the weather screen only when
                    // weather is enabled, present and already loaded; under any other main
                    // activity the click returns home.
                    if (!TextUtils.isEmpty(moreLink)) {
                        ConfigureUtils.gotoDetail(mContext, "", "", "",
                                moreLink);
                    } else if (ConfigureUtils.getMainActivity().equals(MainTabActivity.class)) {
                        if (ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
                            ((HomeEvent) getActivity()).toHome();
                        } else if (ConfigureUtils.showWeather && ConfigureUtils.isHasWeather()) {
                            if (weather != null && weather.isLoaded()) {
                                getActivity().startActivity(
                                        new Intent(getActivity(), WeatherActivity.class));
                            }
                        }
                    } else {
                        ((HomeEvent) getActivity()).toHome();
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        moduleData = (ModuleData) getArguments().getSerializable("module");
        mBaseModuleData = moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first load runs 500 ms after start as a refresh, which lets the stored copy fill an
        // empty list before the network answers.
        if (!dataIsInView) {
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
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "card", "");

        // The stored copy is read only for a refresh into an empty adapter, so it never replaces
        // cards already shown.
        if (isRefresh && cardAdapter.getCount() == 0) {
            DBListBean bean = Util.find(fdb,
                    DBListBean.class, url);

            if (bean != null) {
                ArrayList<CardBean> cardItems = null;
                try {
                    // A parse failure is only printed and leaves cardItems null.
                    cardItems = (ArrayList<CardBean>) CardUtil.parseCard(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                cardAdapter.clearData();
                cardAdapter.appendData(cardItems);
                listViewLayout.getListView().setRefreshTime(bean.getSave_time());
                // The offset is 60 multiplied by Variable.DESITY, e.g. 120 when it is 2.0.
                listViewLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                xListLayout.showData(true);
            }
        }

        // The network fetch runs whether or not the stored copy was used, so fresh data replaces
        // the stored cards on a refresh.
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                try {
                    if (ValidateHelper.isValidData(mActivity, t)) {
                        if (isRefresh) {
                            // Only refresh responses are saved, keyed by url, so the stored copy
                            // is always the result of a refresh.
                            Util.save(fdb, DBListBean.class, t,
                                    url);
                        }
                        ArrayList<CardBean> cardItems = (ArrayList<CardBean>) CardUtil.parseCard(t);
                        // An empty result keeps the current cards: on refresh nothing is cleared,
                        // and on load-more a "no more data" toast is shown.
                        if (cardItems != null && cardItems.size() != 0) {
                            if (isRefresh) {
                                cardAdapter.clearData();
                            }
                            cardAdapter.appendData(cardItems);
                            // Footer padding follows the last card in the newest batch.
                            setMoreView(cardItems.get(cardItems.size() - 1));
                        } else {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext,
                                        "没有更多数据");
                            }
                        }

                        listViewLayout.getListView().setRefreshTime(
                                System.currentTimeMillis() + "");
                    }
                } catch (Exception e) {
                } finally {
                    // The finally block runs even when the data is invalid or parsing throws, so
                    // the list leaves its loading state and onStart stops scheduling loads.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                // A failure leaves dataIsInView false, so the next onStart schedules another load.
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }

    private void setMoreView(CardBean cBean) {
        // no footer is added when moreLink is "null"
        if (moreView == null) {
            return;
        }
        // A last card whose dingbian_outer_show is "1" gets no side padding; any other value gives
        // 15 on both sides after Util.toDip, and the bottom is always 15.
        boolean outerShow = "1".equals(cBean.getDingbian_outer_show());

        int lrSpace = Util.toDip(15);

        if (outerShow) {
            lrSpace = 0;
        }

        moreView.setPadding(lrSpace, 0, lrSpace, Util.toDip(15));
    }

    @Override
    public void back() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mContentView != null) {
            ConfigureUtils.removeIngoreView(mContentView);
        }
    }

}
