package com.zenbefen.android.main.weizhang;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Violation records of one car (extras city, hpzl, hphm, engineno, classno, car_province, note,
 * filepath). The car is saved to the device's car list and the add screen is closed. The
 * "weizhang_query" answer is {result: {lists: [{date, area, act, fen, money, handled}]}}.
 */
public class WeiZhangRecordActivity extends BaseSimpleActivity {

	/** The extras, which are also the keys of a saved car. */
	static final String[] KEYS = { "city", "hpzl", "hphm", "engineno", "classno", "car_province", "note", "filepath" };

	private JSONArray records = new JSONArray();
	private RecordAdapter adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_checkout_layout);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle(getIntent().getStringExtra("car_province") + getIntent().getStringExtra("hphm"));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

		emptyView = (TextView) findViewById(R.id.emptyView);
		adapter = new RecordAdapter();
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);

		saveCar();
		sendBroadcast(new Intent(WeiZhangAddActivity.DESTORYACTBR));
		getRecords();
	}

	/** Adds the car to the saved list, replacing an entry with the same plate. */
	private void saveCar() {
		try {
			JSONObject car = new JSONObject();
			for (String key : KEYS) {
				car.put(key, getIntent().getStringExtra(key) == null ? "" : getIntent().getStringExtra(key));
			}
			JSONArray old = WeiZhangFragment.readCars(Util.find(fdb, DBListBean.class, WeiZhangFragment.CARS));
			JSONArray cars = new JSONArray();
			cars.put(car);
			for (int i = 0; i < old.length(); i++) {
				JSONObject o = old.getJSONObject(i);
				if (!(car.optString("car_province") + car.optString("hphm")).equals(o.optString("car_province") + o.optString("hphm"))) {
					cars.put(o);
				}
			}
			Util.save(fdb, DBListBean.class, cars.toString(), WeiZhangFragment.CARS);
		} catch (Exception e) {
		}
	}

	private void getRecords() {
		StringBuilder url = new StringBuilder(ConfigureUtils.getModuleDataUrl("moduleapi_" + WeiZhangFragment.moduleData.getSign(), "weizhang_query", ""));
		try {
			for (String key : KEYS) {
				if (!"note".equals(key) && !"filepath".equals(key)) {
					String value = getIntent().getStringExtra(key);
					url.append("&").append(key).append("=").append(URLEncoder.encode(value == null ? "" : value, "utf-8"));
				}
			}
		} catch (Exception e) {
		}
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mRequestLayout.setVisibility(View.VISIBLE);
		fh.get(url.toString(), new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				mRequestLayout.setVisibility(View.GONE);
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						JSONObject result = new JSONObject(t).optJSONObject("result");
						if (result != null && result.optJSONArray("lists") != null) {
							records = result.optJSONArray("lists");
						}
					}
				} catch (Exception e) {
				}
				emptyView.setVisibility(records.length() == 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				mRequestLayout.setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.length();
		}

		@Override
		public Object getItem(int position) {
			return records.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.weizhang_checkout_listitem, null);
			}
			JSONObject r = records.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.weizhang_list_time)).setText(r.optString("date") + "  " + r.optString("area"));
			((TextView) convertView.findViewById(R.id.weizhang_list_type)).setText(r.optString("act"));
			((TextView) convertView.findViewById(R.id.weizhang_list_status)).setText("扣" + r.optString("fen") + "分  罚款"
					+ r.optString("money") + "元  " + ("1".equals(r.optString("handled")) ? "已处理" : "未处理"));
			return convertView;
		}
	}
}
