/*
 * Pages the coaches for one route and day into a ListViewLayout, which calls onLoadMore for the
 * first load, for refreshes and for further pages. onLoadMore builds the bus_query URL from the
 * intent extras and uses offset 0 on refresh or the current item count otherwise. It parses the
 * first object of the answer into ItemBean rows and appends them to the adapter. The server total,
 * kept in a field across pages, decides whether pulling for more stays enabled, and CoachAdapter
 * renders each bean into the coach row layout.
 */
package com.zenbefen.android.main.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coaches from one station to a destination on one day (extras rst_name, dst_name, drive_date,
 * title, en), 20 rows a page, from the same "bus_query" api as the coach ticket search: an array
 * whose first object holds "total" and the "data" rows.
 */
public class CoachDetailActivity extends BaseSimpleActivity implements DataLoadListener {

	private ListViewLayout listViewLayout;
	/**
	 * Holds the last total reported by the answer. It starts at 0 and keeps its previous value
	 * when an answer leaves total empty.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle(getIntent().getStringExtra("rst_name") + "-" + getIntent().getStringExtra("dst_name")
				+ (TextUtils.isEmpty(title) ? "客运" : title));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);

		// The layout is built and wired before setContentView, and firstLoad comes last, so the
		// first onLoadMore already finds the adapter and listener.
		listViewLayout = new ListViewLayout(this, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new CoachAdapter());
		listViewLayout.setEmptyText("无相关班次");
		// Pull-to-load starts off; onLoadMore turns it on only while fewer than total rows are
		// loaded.
		listViewLayout.getListView().setPullLoadEnable(false);
		setContentView(listViewLayout);
		listViewLayout.firstLoad();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// Offset is 0 on refresh and the loaded count otherwise; for example, after two pages of
		// 20 the next request asks from offset 40.
		int offset = isRefresh ? 0 : adapter.getCount();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_chuxing", "bus_query", "");
		// Both station names are encoded in one expression, so if either encoding throws, neither
		// parameter is added.
		try {
			url += "&rst_name=" + Util.enCodeUtf8(getIntent().getStringExtra("rst_name"))
					+ "&dst_name=" + Util.enCodeUtf8(getIntent().getStringExtra("dst_name"));
		} catch (Exception e) {
		}
		// Date and en are appended unencoded, and count is fixed at 20, which matches the page
		// size.
		url += "&drive_date=" + getIntent().getStringExtra("drive_date") + "&en=" + getIntent().getStringExtra("en")
				+ "&count=20&offset=" + offset;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						// Only the first element of the answer array is read, since it carries
						// both total and the data rows.
						JSONObject jsonObj = new JSONArray(t).getJSONObject(0);
						if (!Util.isEmpty(JsonUtil.parseJsonBykey(jsonObj, "total"))) {
							total = Integer.parseInt(JsonUtil.parseJsonBykey(jsonObj, "total"));
						}
						ArrayList<ItemBean> beans = new ArrayList<ItemBean>();
						JSONArray array = jsonObj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							ItemBean bean = new ItemBean();
							BeanUtils.parseBeanFromJson(bean, array.getJSONObject(i));
							beans.add(bean);
						}
						// On an empty page nothing is cleared or appended, and only a load-more
						// shows the no-more toast.
						if (beans.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							}
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(beans);
						}
						// For example, with total 45, pulling stays on after 40 rows and turns off
						// at 45.
						xListLayout.setPullLoadEnable(adapter.getCount() < total);
					}
				} catch (Exception e) {
				} finally {
					// Runs in finally so the loading state always ends, even when parsing or the
					// integer parse of total throws.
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

	/** One coach of the "data" array. */
	public class ItemBean {
		public String departTime;
		public String busCode;
		public String departStation;
		public String arriveStation;
		public String busLevel;
		public String fullPrice;
		public String remainTickets;
	}

	private class CoachAdapter extends DataListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.coach_list_item, null);
			}
			// items holds what onLoadMore appended, so each entry is an ItemBean.
			ItemBean bean = (ItemBean) items.get(position);
			((TextView) convertView.findViewById(R.id.tvStations)).setText(bean.departStation + "-" + bean.arriveStation);
			((TextView) convertView.findViewById(R.id.tvDepartureTime)).setText(bean.departTime);
			((TextView) convertView.findViewById(R.id.tvCoachNumber)).setText("班次   " + bean.busCode);
			((TextView) convertView.findViewById(R.id.tvCoachCompany)).setText(bean.busLevel);
			((TextView) convertView.findViewById(R.id.tvArriveTime)).setText("￥" + bean.fullPrice + "  余票" + bean.remainTickets);
			return convertView;
		}
	}
}
