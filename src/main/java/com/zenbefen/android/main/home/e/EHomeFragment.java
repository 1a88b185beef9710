/*
 * Builds a shop home: a search header with an advertisement area, above a paged goods list. The
 * list layout calls back into onLoadMore for both refresh and paging, and a refresh also reloads
 * the advertisements through loadAdv. onStart triggers the first refresh. dataIsInView, set once a
 * goods response has been handled, stops later starts from refreshing again. back decides from the
 * app template whether the host returns home.
 */
package com.zenbefen.android.main.home.e;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.EHomeAdvGridAdapter;
import com.zenbefen.android.main.adapter.EHomeGoodsListAdapter;
import com.zenbefen.android.main.bean.DoubleBaseBean;
import com.zenbefen.android.main.bean.OrderHomeBean;
import com.zenbefen.android.main.bean.OrderHomeBean.GoodsBean;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.detail.SearchGoodsActivity;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;

/**
 * Shop home (ui homeList2): a search bar, the advertisements two to a row ("adv": an array of
 * {image, title, outlink}) and the goods, 10 a page ("content_url", as in the goods list).
 */
public class EHomeFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

	/**
	 * Goods per page, and also the threshold for whether more can be loaded.
	 */
	private static final int COUNT = 10;
	private ModuleData moduleData;
	private ListViewLayout listViewLayout;
	private LinearLayout advLayout;
	private boolean dataIsInView = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View header = inflater.inflate(R.layout.order_home_searchview, null);
		advLayout = (LinearLayout) header.findViewById(R.id.content_layout);
		header.findViewById(R.id.search_product_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchGoodsActivity.class));
			}
		});
		listViewLayout = new ListViewLayout(mContext, null, 0, 0);
		listViewLayout.setBackgroundColor(moduleData.getListBackground());
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new EHomeGoodsListAdapter(mContext, loader));
		listViewLayout.setHeaderView(header);
		listViewLayout.setEmptyText("无相关数据");
		// Pull-to-load stays off until a full page of goods has arrived.
		listViewLayout.getListView().setPullLoadEnable(false);
		return listViewLayout;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// The first refresh is posted to run 500 ms later instead of at once.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listViewLayout.onRefresh();
				}
			}, 500);
		}
	}

	private void loadAdv() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "adv", "");
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					// Parsing happens before the area is cleared, so a response that is not a JSON
					// array leaves the old advertisements in place.
					JSONArray array = new JSONArray(t);
					List<DoubleBaseBean<OrderHomeBean.AdvBean>> rows = new ArrayList<DoubleBaseBean<OrderHomeBean.AdvBean>>();
					for (int i = 0; i < array.length(); i++) {
						OrderHomeBean.AdvBean adv = new OrderHomeBean.AdvBean();
						BeanUtils.parseBeanFromJson(adv, array.getJSONObject(i));
						// Two ads a row: even ones open a row, odd ones fill its second half.
						if (i % 2 == 0) {
							DoubleBaseBean<OrderHomeBean.AdvBean> row = new DoubleBaseBean<OrderHomeBean.AdvBean>();
							row.setBean01(adv);
							rows.add(row);
						} else {
							// With five ads the rows are (0,1), (2,3) and (4), and the last row's
							// second slot is never set.
							rows.get(rows.size() - 1).setBean02(adv);
						}
					}
					// Old advertisements are removed first so a refresh does not stack them. Each
					// row view is then made by the adapter and added straight to the header,
					// without list recycling.
					advLayout.removeAllViews();
					EHomeAdvGridAdapter advAdapter = new EHomeAdvGridAdapter(mContext, rows, loader);
					for (int i = 0; i < advAdapter.getCount(); i++) {
						advLayout.addView(advAdapter.getView(i, null, advLayout));
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final EHomeGoodsListAdapter adapter = (EHomeGoodsListAdapter) xListLayout.getAdapter();
		// A refresh starts at offset 0. Paging starts after the goods already shown, so with 20
		// listed the next request uses offset 20.
		int offset = isRefresh ? 0 : adapter.getCount();
		if (isRefresh) {
			loadAdv();
		}
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "content_url", "") + "&offset=" + offset
				+ "&count=" + COUNT;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						ArrayList<GoodsBean> list = JsonUtil.getGoodsList(t);
						// A refresh replaces the list and stamps the refresh time. An empty page
						// while paging only shows a toast, since appending an empty list changes
						// nothing.
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						} else if (list.size() == 0) {
							CustomToast.showToast(mContext, "没有更多数据");
						}
						adapter.appendData(list);
						// Paging stays enabled only after a full page: 10 goods keep it on, 7 turn
						// it off.
						xListLayout.setPullLoadEnable(list.size() >= COUNT);
					}
					// Set even when the data fails validation, so onStart does not schedule
					// another automatic refresh.
					dataIsInView = true;
					xListLayout.showData(true);
				} catch (Exception e) {
					xListLayout.showFailure();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	@Override
	public void back() {
		// Drawer and magazine templates always return home. The tabbed template does so only for a
		// module for which isMoreModule holds, and any other case does nothing. The host must
		// implement HomeEvent for the cast.
		if ("drawer".equals(ConfigureUtils.temp_name) || "magazine".equals(ConfigureUtils.temp_name)) {
			((HomeEvent) getActivity()).toHome();
		} else if ("tabbed".equals(ConfigureUtils.temp_name) && ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
			((HomeEvent) getActivity()).toHome();
		}
	}
}
