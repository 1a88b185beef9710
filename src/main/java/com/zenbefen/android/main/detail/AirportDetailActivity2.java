/*
 * Lists flights for one route and date in a paged list. onCreate sets the action bar title from
 * the departure and arrival names, builds a ListViewLayout with this activity as its loader and
 * starts the first load. onLoadMore builds the airport_query URL from the Intent extras and the
 * current offset, parses each row of "data" into an ItemBean, and replaces or appends the
 * adapter's rows. The "total" field, kept between loads, decides whether load-more stays enabled.
 */
package com.zenbefen.android.main.detail;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.adapter.AirPortListAdapter2;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.app.wuhu.R;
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
 * Flights between two airports on one day (extras depart_aircode, arrive_aircode, depart_date,
 * depart_name, arrive_name, title, en), 20 rows a page. The answer has the shape of
 * AirportDetailActivity's: an array whose first object holds "total" and the "data" rows.
 */
public class AirportDetailActivity2 extends BaseSimpleActivity implements DataLoadListener {

	private ListViewLayout listViewLayout;
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		// e.g. names A and B with no title give "A-B航班"; a title extra, when present, replaces the
		// 航班 suffix.
		actionBar.setTitle(getIntent().getStringExtra("depart_name") + "-" + getIntent().getStringExtra("arrive_name")
				+ (TextUtils.isEmpty(title) ? "航班" : title));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);

		listViewLayout = new ListViewLayout(this, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new AirPortListAdapter2());
		listViewLayout.setEmptyText("无相关航班");
		// Load-more starts off and is turned on only after an answer shows fewer rows in the
		// adapter than total.
		listViewLayout.getListView().setPullLoadEnable(false);
		setContentView(listViewLayout);
		listViewLayout.firstLoad();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh asks from offset 0; load-more continues after the rows already shown, e.g. 20
		// shown gives offset=20.
		int offset = isRefresh ? 0 : adapter.getCount();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_chuxing", "airport_query", "")
				+ "&depart_aircode=" + getIntent().getStringExtra("depart_aircode")
				+ "&arrive_aircode=" + getIntent().getStringExtra("arrive_aircode")
				+ "&depart_date=" + getIntent().getStringExtra("depart_date")
				+ "&en=" + getIntent().getStringExtra("en") + "&count=20&offset=" + offset;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				boolean loaded = false;
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						JSONObject jsonObj = new JSONArray(t).getJSONObject(0);
						// Updated only when the answer carries a total; otherwise the earlier
						// value stays, and it starts at 0, which keeps load-more off.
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
						// An empty refresh keeps the old rows and shows no toast; only an empty
						// load-more page reports that there is no more data.
						if (beans.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							}
						} else {
							// Clearing only once new rows have arrived keeps the old list visible
							// if a refresh returns nothing.
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(beans);
						}
						// e.g. with a total of 45, pages of 20 and 20 leave 40 rows and keep
						// load-more on; the third page of 5 reaches 45 and turns it off.
						xListLayout.setPullLoadEnable(adapter.getCount() < total);
					}
					// Set even when isValidData rejects the answer, so only a thrown exception
					// (bad JSON, missing "data", a non-numeric total) shows the failure view.
					loaded = true;
				} catch (Exception e) {
				} finally {
					if (loaded) {
						xListLayout.showData(true);
					} else {
						xListLayout.showFailure();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	/**
	 * One flight of the "data" array, filled by BeanUtils.parseBeanFromJson.
	 */
	public class ItemBean {
		/**
		 * ItemBean is an inner class, so each bean holds a reference to this activity for as long
		 * as the adapter keeps it.
		 */
		public String ActualArriveTime;
		public String ArriveAirportName;
		public String DepartAirportName;
		public String EstimateArriveTime;
		public String FlightNo;
		public String PlanArriveTime;
		public String PlanDepartTime;
		public String StatusRemark;
		public String StatusRemarkColor;
	}
}
