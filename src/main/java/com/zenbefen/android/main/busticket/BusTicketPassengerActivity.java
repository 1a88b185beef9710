/*
 * Lets the user pick passengers from their saved list and reports the choice back by broadcast.
 * onCreate seeds the adapter with any list from the PASSENGERLIST extra and builds the list with a
 * bottom add button. onStart schedules the first load 500 ms later. onLoadMore shows cached data
 * from fdb on an empty refresh, then fetches pages of 20 from the network and caches refresh
 * responses. Once dataIsInView is set, onResume refreshes instead, and onDestroy broadcasts the
 * adapter's selection.
 */
package com.zenbefen.android.main.busticket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.adapter.BusTicketPassengerAdapter;
import com.zenbefen.android.main.bean.BusTicketPassengerBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;

public class BusTicketPassengerActivity extends BaseSimpleActivity implements
		DataLoadListener, ModuleBackEvent {

	public static final int MID = 1003;
	/**
	 * A receiver must register for this action; the selection travels in the PASSENGER extra.
	 */
	public static final String BRACTION = "cn.abel.action.broadcast.passenger";
	public static final String PASSENGER = "PASSENGER";
	public static final String PASSENGERLIST = "PASSENGERLIST";
	private LayoutInflater mInflater;
	private RelativeLayout mContentView;
	private ListViewLayout listViewLayout;
	private BusTicketPassengerAdapter adapter;
	/**
	 * Set once data has been shown, from cache or network. While false, onStart schedules the
	 * initial load; once true, onResume triggers a refresh instead.
	 */
	private boolean dataIsInView = false;
	private ArrayList<BusTicketPassengerBean> passenger = new ArrayList<BusTicketPassengerBean>();
	private ArrayList<BusTicketPassengerBean> selectedList ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Null when the caller passed no extra, which the check below allows for.
		selectedList = (ArrayList<BusTicketPassengerBean>) getIntent().getSerializableExtra(PASSENGERLIST);
		
		mInflater = getLayoutInflater();

		mContentView = (RelativeLayout) mInflater.inflate(
				R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		setContentView(mContentView);
		mRequestLayout = (LinearLayout) mContentView
				.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView
				.findViewById(R.id.loading_failure_layout);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0),
				Util.toDip(110));
		listViewLayout.setListLoadCall(this);
		adapter = new BusTicketPassengerAdapter(mContext);
		if (selectedList != null && selectedList.size() > 0) {
			adapter.setSelectList(selectedList);
		}
		listViewLayout.setAdapter(adapter);
		listViewLayout.setEmptyText("没有乘客可以选择");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Loading more stays off until a response returns a full page of 20.
		listViewLayout.getListView().setPullLoadEnable(false);
		RelativeLayout.LayoutParams listpar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Inserted at index 0 so the add bar, added later, is drawn on top at the bottom.
		mContentView.addView(listViewLayout, 0, listpar);

		RelativeLayout mAddView = (RelativeLayout) mInflater.inflate(
				R.layout.busticket_passenger_but_rl, null);
		mAddView.setBackgroundColor(ConfigureUtils.globalBackground);
		Button addbut = (Button) mAddView
				.findViewById(R.id.busticket_passenger_add_but);
		addbut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, PassengerInfoActivity.class);
				// The new passenger appears on return through onResume's refresh, provided
				// dataIsInView is already true.
				it.putExtra("PassengerInfoType", 1);
				startActivity(it);
			}
		});
		RelativeLayout.LayoutParams addpar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (100 * Variable.DESITY));
		addpar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mContentView.addView(mAddView, addpar);
		initActionBar();
	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("选择乘客");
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

	@Override
	public void back() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch onResume runs while dataIsInView is false, so only onStart's delayed
		// load fetches data.
		if (dataIsInView) {
			listViewLayout.getListView().showRefreshProgress(
					(int) (60 * Variable.DESITY));
			listViewLayout.onRefresh();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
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
	public void onLoadMore(final DataListView xListLayout,
			final boolean isRefresh) {
		final BusTicketPassengerAdapter adapter = (BusTicketPassengerAdapter) xListLayout
				.getAdapter();
		if (adapter != null) {
			// A refresh starts from 0, while loading more continues after the rows already held;
			// with 20 rows loaded, offset=20.
			int offset = 0;
			if (!isRefresh) {
				offset = adapter.getCount();
			}
			String url = ConfigureUtils.getModuleDataUrl("userInfo",
					"m_myDataShow", "") + "&offset=" + offset
					+ "&count=20&access_token="
					+ Variable.SETTING_USER_TOKEN
					+ "&mark=passengers";
			// The cache is keyed by the full URL, including the token and offset 0, and is read
			// only when the list is empty.
			if (isRefresh && adapter.getCount() == 0) {
				DBListBean bean = Util.find(fdb,
						DBListBean.class, url);
				if (bean != null) {
					ArrayList<BusTicketPassengerBean> mPassengerList = parseDate(bean
							.getData());
					adapter.clearData();
					adapter.appendData(mPassengerList);

					xListLayout.setRefreshTime(bean.getSave_time());
					xListLayout.showData(true);
					dataIsInView = true;
					listViewLayout.getListView().showRefreshProgress(
							(int) (60 * Variable.DESITY));
				}
			}
			// The network fetch runs only when the list does not report isLocal.
			if (!xListLayout.isLocal()) {
				fh.get(url, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t, String url) {
						try {
							if (!ValidateHelper.isHogeValidData(mActivity,
									t)) {
								return;
							}
							// Only refresh responses are cached, under the same URL key that the
							// cache lookup above reads.
							if (isRefresh) {
								Util.save(fdb, DBListBean.class, t, url);
							}

							ArrayList<BusTicketPassengerBean> mPassengerList = parseDate(t);

							// An empty page turns off loading more; the "no more data" toast is
							// shown only for a load-more request.
							if (mPassengerList.size() == 0) {
								if (!isRefresh) {
									CustomToast.showToast(mContext,
											"没有更多数据");
								}
								listViewLayout.getListView()
										.setPullLoadEnable(false);
							} else {
								if (isRefresh) {
									adapter.clearData();
									xListLayout.updateRefreshTime();
								}
								adapter.appendData(mPassengerList);
								// A short page marks the end: 20 rows keeps loading more on, while
								// 7 rows turns it off.
								listViewLayout
										.getListView()
										.setPullLoadEnable(
												mPassengerList.size() < 20 ? false
														: true);
							}
						} catch (Exception e) {
						} finally {
							// Runs even after the early return on invalid data, so the list is
							// still shown and dataIsInView becomes true.
							dataIsInView = true;
							listViewLayout.showData(true);
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg, String url) {
						// A failure only reports the error; dataIsInView and the list state are
						// left unchanged.
						ValidateHelper.showFailureError(mActivity, strMsg);
					}
				});
			}
		}
	}

	/**
	 * Expects a top-level array whose first object holds a "data" array, and maps each element
	 * into a bean. On a JSONException it returns the rows parsed so far, which is none if the
	 * structure does not match.
	 */
	private ArrayList<BusTicketPassengerBean> parseDate(String response) {
		ArrayList<BusTicketPassengerBean> ticketlist = new ArrayList<BusTicketPassengerBean>();
		try {
			JSONArray array = new JSONArray(response).getJSONObject(0)
					.getJSONArray("data");
			int size = array.length();
			for (int i = 0; i < size; i++) {
				BusTicketPassengerBean ticket = new BusTicketPassengerBean();
				BeanUtils.parseBeanFromJson(ticket, array.getJSONObject(i));
				ticketlist.add(ticket);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ticketlist;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
		// Because the broadcast is sent from onDestroy, the selection is reported on every exit,
		// including back navigation.
		getPassengerInfo();
	}
	
	private void getPassengerInfo(){
		Intent intent = new Intent();  
		intent.setAction(BRACTION);
		intent.setPackage(getPackageName());
		intent.putExtra(PASSENGER, adapter.getSelectList());
		sendBroadcast(intent);
		finish();
	}
}
