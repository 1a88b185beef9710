/*
 * Shows the signed-in user's bookings page by page and opens a booking's detail screen on tap.
 * onResume either sends a user without a token to login and closes, or refreshes the list, which
 * calls onLoadMore with isRefresh true. Once paging is enabled, scrolling to the end calls
 * onLoadMore with isRefresh false. Each answer becomes a list of JSONObject rows that OrderAdapter
 * draws straight from the JSON fields.
 */
package com.zenbefen.android.main.detail.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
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
 * The signed-in user's bookings ("yuyue_order_list": an array of {id, hospital_name,
 * department_name, doctor_name, reg_date, week_day, reg_time, status_text}), 10 a page; a tap opens
 * the booking. Without a sign-in the login screen opens instead.
 */
public class HospitalMyOrderListActivity extends BaseSimpleActivity implements DataLoadListener {

	/**
	 * Page size sent as count; a page this full is taken to mean more rows may follow.
	 */
	private static final int COUNT = 10;
	private ModuleData moduleData;
	private ListViewLayout listViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleData = ConfigureUtils.getSignData("hospital");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("我的预约");

		listViewLayout = new ListViewLayout(this, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new OrderAdapter());
		listViewLayout.setEmptyText("暂无预约");
		// Paging starts off and is enabled only after a full page arrives.
		listViewLayout.getListView().setPullLoadEnable(false);
		listViewLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A negative id maps to no item; otherwise the id is the adapter index, and the
				// order's id field goes to the detail screen as a string.
				if (id >= 0) {
					JSONObject order = (JSONObject) listViewLayout.getAdapter().getItem((int) id);
					Intent intent = new Intent(mContext, HospitalOrderDetailActivity.class);
					intent.putExtra("id", order.optString("id"));
					startActivity(intent);
				}
			}
		});
		setContentView(listViewLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a booking cancelled in its detail shows its new state.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			showToast("请先登录");
			ConfigureUtils.goLoginActivity(mContext);
			finish();
		} else {
			listViewLayout.onRefresh();
		}
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh starts at 0, and loading more continues after the rows already shown: with 10
		// rows on screen, the next request asks for offset 10.
		int offset = isRefresh ? 0 : adapter.getCount();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "yuyue_order_list", moduleData.getModule_id())
				+ "&access_token=" + Variable.SETTING_USER_TOKEN + "&count=" + COUNT + "&offset=" + offset;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						JSONArray array = new JSONArray(t);
						ArrayList<JSONObject> list = new ArrayList<JSONObject>();
						for (int i = 0; i < array.length(); i++) {
							list.add(array.getJSONObject(i));
						}
						// A refresh drops the old rows only after a valid answer has been parsed,
						// so a failed refresh keeps them; an empty further page only shows a
						// no-more-data toast.
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						} else if (list.size() == 0) {
							CustomToast.showToast(mContext, "没有更多数据");
						}
						adapter.appendData(list);
						// A page of 10 rows keeps paging on; a page of 7, or an empty refresh,
						// turns it off.
						xListLayout.setPullLoadEnable(list.size() >= COUNT);
					}
				} catch (Exception e) {
				} finally {
					// Runs even when parsing throws, so the list leaves its loading state.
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

	private class OrderAdapter extends DataListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hospital_order_list_item, null);
			}
			// Items are the JSONObject rows built in onSuccess; optString gives empty text for a
			// missing field instead of throwing. The title joins doctor and department with two
			// spaces, and the brief puts the hospital on its first line and date, weekday and time
			// on the second.
			JSONObject o = (JSONObject) items.get(position);
			((TextView) convertView.findViewById(R.id.item_title)).setText(o.optString("doctor_name") + "  "
					+ o.optString("department_name"));
			((TextView) convertView.findViewById(R.id.item_brief)).setText(o.optString("hospital_name") + "\n"
					+ o.optString("reg_date") + " " + o.optString("week_day") + " " + o.optString("reg_time"));
			((TextView) convertView.findViewById(R.id.item_time)).setText(o.optString("status_text"));
			return convertView;
		}
	}
}
