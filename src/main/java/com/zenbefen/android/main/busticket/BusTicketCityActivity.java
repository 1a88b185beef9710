/*
 * Picks a destination city for bus tickets from a paged, searchable list. onCreate injects the
 * search field, reads the current city from the intent, attaches a ListViewLayout that calls back
 * into onLoadMore, and opens the keyboard. onStart starts the first load after a delay unless data
 * is already on screen. onLoadMore fetches one page using the offset, DETAULT_COUNT and an
 * optional search key. On an empty refresh it first shows a copy cached in fdb. Pressing done in
 * the search field refreshes the list, and tapping a row broadcasts the chosen name under BRACTION
 * with extra CITY before the screen closes.
 */
package com.zenbefen.android.main.busticket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.BusTicketCityAdapter;
import com.zenbefen.android.main.bean.BusTicketCityBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class BusTicketCityActivity extends BaseSimpleActivity implements DataLoadListener {

	@InjectByName
	private EditText busticket_citylist_top_input_et;

	private LinearLayout mContentView;
	private ListViewLayout listViewLayout;
	private BusTicketCityAdapter adapter;

	/**
	 * Set once cached or network data has been shown; onStart reads it so the screen does not
	 * reload every time it becomes visible again.
	 */
	private boolean dataIsInView = false;

	private ModuleData moduleData;

	private String city = "";
	/**
	 * The same key names the incoming intent extra and the extra in the outgoing broadcast.
	 */
	public static final String CITY = "BUSTICKETCITY";
	public static final String BRACTION = "cn.abel.action.broadcast.busticketcity";

	/**
	 * Sent as count on every request; a page with fewer items than this turns pull-to-load off.
	 */
	public static final int DETAULT_COUNT = 50;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// moduleData is dereferenced in initViews and onLoadMore without a null check.
		moduleData = ConfigureUtils.getUiData("bus_ticket"); 
		mContentView = (LinearLayout) getLayoutInflater().inflate(R.layout.busticket_citylist_layout,
				null);
		setContentView(mContentView);
		// Injection targets the inflated view, so the search field is set before setListener uses
		// it.
		Injection.init(this, mContentView);
		city = getIntent().getStringExtra(CITY);
		initActionBar();
		initViews();
		setListener();
		showIme();
	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("目的地");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			left2Right();
			break;

		default:
			break;
		}
	}

	private void initViews() {
		listViewLayout = new ListViewLayout(mContext, null,
				Util.toDip(0), Util.toDip(0));
		listViewLayout.setListLoadCall(this);
		adapter = new BusTicketCityAdapter(mContext, city);
		listViewLayout.setAdapter(adapter);
		listViewLayout.setEmptyText("没有城市信息");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setBackgroundColor(moduleData.getListBackground());
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-to-load starts on; onLoadMore turns it off after a short or empty page.
		listViewLayout.getListView().setPullLoadEnable(true);
		listViewLayout.getListView().setDividerHeight(0);
		mContentView.addView(listViewLayout);
	}

	private void setListener() {
		busticket_citylist_top_input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the done action starts a refresh, and only for non-empty text. Returning
				// false leaves the editor's default handling in place. onLoadMore reads the field
				// again to build the key.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String city = busticket_citylist_top_input_et.getText().toString();
					if (!TextUtils.isEmpty(city)) {
						listViewLayout.getListView().showRefreshProgress((int) (60 * Variable.DESITY));
						listViewLayout.onRefresh();
					}
				}
				return false;
			}
		});
		listViewLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// skip the two rows placed before the city items
				position = position - 2;
				// Taps on the two leading rows give a negative index and are ignored; for example,
				// position 2 maps to the first city. An index that fails in the lookup throws, and
				// the exception is swallowed.
				if (position >= 0) {
					try {
						getCityInfo(adapter.getCitylist().get(position).getName());
					} catch (Exception e) {
					}
				}

			}

		});
	}

	/**
	 * The selection is delivered as a broadcast rather than an activity result, and the picker
	 * closes straight after.
	 */
	private void getCityInfo(String city) {
		Intent intent =new Intent();
		intent.setAction(BRACTION);
		intent.putExtra(CITY, city);
		mContext.sendBroadcast(intent);
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// new Handler() binds to the looper of the thread running onStart; the first load runs
			// 500 ms later.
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
		final BusTicketCityAdapter adapter = (BusTicketCityAdapter) xListLayout.getAdapter();
		// A refresh starts at offset 0, and load-more continues from the current count. For
		// example, with 50 cities shown the request carries offset=50&count=50.
		int skipNum = 0;
		if (!isRefresh) {
			skipNum = adapter.getCount();
		}
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "get_city", "") + "&offset="+skipNum+"&count="+DETAULT_COUNT;
		// Appending "" turns the Editable into a String; empty text adds no key.
		String inputCity = busticket_citylist_top_input_et.getText() + "";
		if(!TextUtils.isEmpty(inputCity)){
			url += "&key=" + Uri.encode(inputCity);
		}
		// The cache is keyed by the full URL, including the key and offset, and is consulted only
		// on a refresh of an empty list. The cached page appears at once while the network request
		// below still runs, and the refresh spinner marks that it is pending.
		if (isRefresh && adapter.getCount() == 0) {
			DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
			if (dbListBean != null) {
				ArrayList<BusTicketCityBean> mCityList = null;
				try {
					// A parse failure is logged and leaves mCityList null.
					mCityList = JsonUtil.getBusTicketCityBean(dbListBean.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.clearData();
				adapter.appendData(mCityList);
				xListLayout.setRefreshTime(dbListBean.getSave_time());
				xListLayout.showData(true);
				dataIsInView = true;
				listViewLayout.getListView().showRefreshProgress((int) (60 * Variable.DESITY));
			}
		}
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					// An invalid response empties the list, on load-more as well as on refresh.
					if (!ValidateHelper.isValidData(mActivity, t)) {
						adapter.clearData();
					} else {
						if (isRefresh) {
							// Only refresh responses are saved, under the URL the callback
							// reports, so the next empty refresh with the same URL can show them.
							Util.save(fdb, DBListBean.class, t, url);
						}
						ArrayList<BusTicketCityBean> mCityList = JsonUtil.getBusTicketCityBean(t);
						// An empty page stops further loading; the toast appears only for
						// load-more. On an empty refresh, any items already shown, such as the
						// cached copy, stay in place.
						if (mCityList.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							}
							listViewLayout.getListView().setPullLoadEnable(false);
						} else {
							// A non-empty refresh replaces everything shown, including the cached
							// copy.
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(mCityList);
							// For example, 50 items returned keeps pull-to-load on, while 30 marks
							// the last page.
							listViewLayout.getListView().setPullLoadEnable(mCityList.size() >= DETAULT_COUNT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even when parsing throws, so the list always leaves its loading state.
					dataIsInView = true;
					listViewLayout.showData(true);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				// dataIsInView is not set here, so a later onStart retries if nothing has been
				// shown yet.
				ValidateHelper.showFailureError(mActivity, strMsg);
				listViewLayout.showData(true);
			}

		});
	}

	private void showIme() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so it shows the keyboard only if it is
				// currently hidden.
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}, 100);
	}

}
