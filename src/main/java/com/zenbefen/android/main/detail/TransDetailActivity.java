/*
 * Lists train timetable rows inside a ListViewLayout, which calls onLoadMore for the first load,
 * for refreshes and for further pages. Each request asks for 20 rows at an offset equal to the
 * rows already shown, or 0 on refresh. Station and date filters are added only when the
 * "depart_city" extra exists. The rows are parsed from the first object of the JSON array into
 * ItemBeans and appended to the adapter. The total field decides whether paging stays enabled.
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
 * Trains of the "train_query" api, 20 rows a page. A search passes depart_city, arrive_city (codes),
 * their names, depart_date and dateStr; the quick query passes only "en" and lists today's trains of
 * the local station. The answer is an array whose first object holds "total" and the "data" rows.
 */
public class TransDetailActivity extends BaseSimpleActivity implements DataLoadListener {

	private ListViewLayout listViewLayout;
	/**
	 * The row count the server reports, kept from the last answer that carried it; it is 0 until
	 * then.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		String depart = getIntent().getStringExtra("depart_city_name");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		// Without a departure name the title comes from the "title" extra or a default; otherwise
		// it reads "depart-arrive dateStr".
		if (TextUtils.isEmpty(depart)) {
			actionBar.setTitle(TextUtils.isEmpty(title) ? "列车时刻" : title);
		} else {
			actionBar.setTitle(depart + "-" + getIntent().getStringExtra("arrive_city_name") + " "
					+ getIntent().getCharSequenceExtra("dateStr"));
		}
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);

		listViewLayout = new ListViewLayout(this, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new TrainAdapter());
		listViewLayout.setEmptyText("无相关车次");
		// Paging starts off, and onLoadMore turns it on only when the server reports more rows
		// than are shown.
		listViewLayout.getListView().setPullLoadEnable(false);
		setContentView(listViewLayout);
		listViewLayout.firstLoad();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// After two full pages of 20 rows, a load-more request uses offset 40.
		int offset = isRefresh ? 0 : adapter.getCount();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_chuxing", "train_query", "") + "&en="
				+ getIntent().getStringExtra("en") + "&count=20&offset=" + offset;
		// The quick query carries no stations and no date.
		if (getIntent().hasExtra("depart_city")) {
			url += "&depart_city=" + getIntent().getStringExtra("depart_city") + "&arrive_city="
					+ getIntent().getStringExtra("arrive_city") + "&depart_date=" + getIntent().getStringExtra("depart_date");
		}
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						JSONObject jsonObj = new JSONArray(t).getJSONObject(0);
						// If the key is missing or empty, the previous total is kept.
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
						// An empty page means different things by mode: when loading more it gives
						// a "no more data" toast; on refresh it clears the list so stale trains
						// disappear.
						if (beans.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							} else {
								adapter.clearData();
							}
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(beans);
						}
						// With a total of 45, paging stays on at 40 rows shown and turns off at
						// 45.
						xListLayout.setPullLoadEnable(adapter.getCount() < total);
					}
					// showData also runs when isValidData rejects the answer, so the loading state
					// always ends.
					xListLayout.showData(true);
				} catch (Exception e) {
					// Any parse error, such as a missing "data" array or a non-numeric total,
					// shows the failure state.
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

	/** One train of the "data" array. */
	public class ItemBean {
		/**
		 * Public fields that BeanUtils.parseBeanFromJson fills from each row object.
		 */
		public String TrainNo;
		public String DepartStation;
		public String ArriveStation;
		public String DepartTime;
		public String ArriveTime;
		public String TakeTime;
	}

	/**
	 * Fills one train row with the stations, departure and arrival times, train number and travel
	 * time; the views are looked up again on every call.
	 */
	private class TrainAdapter extends DataListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.trans_list_item, null);
			}
			ItemBean bean = (ItemBean) items.get(position);
			((TextView) convertView.findViewById(R.id.tvStations)).setText(bean.DepartStation + "-" + bean.ArriveStation);
			((TextView) convertView.findViewById(R.id.tvDepartureTime)).setText(bean.DepartTime);
			((TextView) convertView.findViewById(R.id.tvArriveTime)).setText("-" + bean.ArriveTime);
			((TextView) convertView.findViewById(R.id.tvCoachNumber)).setText("车次   " + bean.TrainNo);
			((TextView) convertView.findViewById(R.id.tvState)).setText(bean.TakeTime);
			return convertView;
		}
	}
}
