/*
 * Shows the transfer plans carried in the intent's "data" extra as a numbered list under a "start
 * → end" heading. onCreate copies each plan object of the answer's "data" array into plans before
 * the adapter is attached. MyAdapter then renders each plan, using join to build the line chain
 * and the walk text. No network request is made, so the list is fixed once built.
 */
package com.zenbefen.android.main.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Transfer plans from "start" to "end". The "data" extra is the raw answer of the "change" api: an
 * object whose "data" array holds plans {lines: [names], walks: [texts], total_stations}.
 */
public class BusTransferResultActivity extends BaseSimpleActivity {

	/**
	 * Filled once in onCreate, with one plan object per entry as received; the adapter reads it by
	 * position.
	 */
	private ArrayList<JSONObject> plans = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_transfer_result);

		// The module data is used only for the bar colour, falling back to the configured
		// "gongjiao" module.
		ModuleData moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
		if (moduleData == null) {
			moduleData = ConfigureUtils.getConfigureSignData("gongjiao");
		}
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("换乘方案");

		TextView name = (TextView) findViewById(R.id.bus_transfer_name);
		name.setText(getIntent().getStringExtra("start") + " → " + getIntent().getStringExtra("end"));

		// Any parse error is swallowed. plans keeps the objects added before it, and an empty
		// result falls through to the toast below.
		try {
			JSONArray array = new JSONObject(getIntent().getStringExtra("data")).getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				plans.add(array.getJSONObject(i));
			}
		} catch (Exception e) {
		}
		if (plans.size() == 0) {
			showToast("抱歉，未找到结果");
		}
		XListView listView = (XListView) findViewById(R.id.xlistview);
		listView.init(0, 0);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(new MyAdapter());
	}

	/** The array's strings joined by the separator; a missing array gives "". */
	private static String join(JSONArray array, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; array != null && i < array.length(); i++) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(array.optString(i));
		}
		return sb.toString();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return plans.size();
		}

		@Override
		public Object getItem(int position) {
			return plans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bus_transfer_result_list_item, null);
			}
			JSONObject plan = plans.get(position);
			((TextView) convertView.findViewById(R.id.bus_transfer_result_list_item_index)).setText(String.valueOf(position + 1));
			((TextView) convertView.findViewById(R.id.bus_transfer_result_list_line1_text)).setText(join(plan.optJSONArray("lines"), " → "));
			TextView walk = (TextView) convertView.findViewById(R.id.bus_transfer_result_list_walk1_text);
			// Walk texts are joined with a full-width comma. An empty join hides the view, and
			// visibility is set on every call so a recycled row does not keep a stale state.
			String walks = join(plan.optJSONArray("walks"), "，");
			walk.setVisibility(TextUtils.isEmpty(walks) ? View.GONE : View.VISIBLE);
			walk.setText(walks);
			((TextView) convertView.findViewById(R.id.bus_transfer_result_list_item_total_stations))
					.setText("共" + JsonUtil.parseJsonBykey(plan, "total_stations") + "站");
			return convertView;
		}
	}
}
