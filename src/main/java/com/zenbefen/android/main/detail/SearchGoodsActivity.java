/*
 * Searches goods by keyword and lists the results in a ListViewLayout that stays hidden until the
 * first search. The search button stores the trimmed keyword and calls onRefresh, which reaches
 * onLoadMore with isRefresh true. Later pulls call onLoadMore with false to load the next COUNT
 * items from the current offset. The module whose sign builds the URL is the "shopList" UI data
 * or, if that is absent, "homeList2".
 */
package com.zenbefen.android.main.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.EHomeGoodsListAdapter;
import com.zenbefen.android.main.bean.OrderHomeBean.GoodsBean;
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
 * Searches the shop's goods by keyword ("content_url" of the goods module with "keywords"), 10 a
 * page; a result opens like a goods of the list.
 */
public class SearchGoodsActivity extends BaseSimpleActivity implements DataLoadListener {

	/**
	 * Page size sent as count, and also the threshold for a full page that keeps pulling enabled.
	 */
	private static final int COUNT = 10;
	private ModuleData moduleData;
	private EditText mInput;
	private ListViewLayout listViewLayout;
	/**
	 * Set only by the search button and read by each page request, so all pages of one search use
	 * the same text until the button is pressed again.
	 */
	private String keywords = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history_layout);
		moduleData = ConfigureUtils.getUiData("shopList");
		if (moduleData == null) {
			moduleData = ConfigureUtils.getUiData("homeList2");
		}
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("搜索商品");

		mInput = (EditText) findViewById(R.id.pop_layout_input);
		listViewLayout = new ListViewLayout(this, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new EHomeGoodsListAdapter(this, loader));
		listViewLayout.setEmptyText("没有找到相关商品");
		listViewLayout.getListView().setPullLoadEnable(false);
		// Kept hidden until a non-empty search, so its empty text does not show before any query.
		listViewLayout.setVisibility(View.GONE);
		((FrameLayout) findViewById(R.id.content_layout)).addView(listViewLayout);
		findViewById(R.id.search_product_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keywords = mInput.getText().toString().trim();
				// Empty input only shows a toast: no request is sent, and the list stays as it
				// was.
				if (TextUtils.isEmpty(keywords)) {
					showToast("请输入关键字");
				} else {
					Util.hideSoftInput(mInput);
					listViewLayout.setVisibility(View.VISIBLE);
					listViewLayout.onRefresh();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final EHomeGoodsListAdapter adapter = (EHomeGoodsListAdapter) xListLayout.getAdapter();
		// Offset is 0 on refresh and the loaded count otherwise; for example, after two full pages
		// it is 20.
		int offset = isRefresh ? 0 : adapter.getCount();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "content_url", "") + "&offset=" + offset
				+ "&count=" + COUNT;
		// If encoding throws, the keywords parameter is left out of the URL.
		try {
			url += "&keywords=" + Util.enCodeUtf8(keywords);
		} catch (Exception e) {
		}
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						ArrayList<GoodsBean> list = JsonUtil.getGoodsList(t);
						// A refresh clears the list even when the new page is empty, so a search
						// with no hits shows the empty text. Only an empty load-more shows the
						// no-more toast.
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						} else if (list.size() == 0) {
							CustomToast.showToast(mContext, "没有更多数据");
						}
						adapter.appendData(list);
						// Pulling stays on only after a full page; for example, 10 items keep it
						// on and 7 turn it off. When the total is an exact multiple of 10, one
						// more empty request is needed to turn it off.
						xListLayout.setPullLoadEnable(list.size() >= COUNT);
					}
				} catch (Exception e) {
				} finally {
					// Runs in finally so the loading state ends whether the answer parsed or not.
					xListLayout.showData(true);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}
}
