/*
 * Shows the cars saved as a JSON array under the CARS key through DBListBean, and rereads that
 * array on every resume. A row tap copies the fields named in WeiZhangRecordActivity.KEYS from
 * that car's object into the record screen's extras, and the button opens WeiZhangAddActivity. The
 * module comes from the "module" argument and is kept in a static field that the other screens of
 * the module read. back returns to home only for certain templates.
 */
package com.zenbefen.android.main.weizhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Traffic violation module (ui weizhang): the cars saved on this device, each opening its
 * violation records, and a button to add a car.
 */
public class WeiZhangFragment extends BaseSimpleFragment implements ModuleBackEvent {

	/** The module; the add and record screens read their api node and settings from it. */
	public static ModuleData moduleData;
	/** DBListBean key of the saved cars, a JSON array of the record screen's extras. */
	public static final String CARS = "WEIZHANG_CARS";

	/**
	 * Replaced whole on each resume; the adapter reads this field directly, so assigning it and
	 * calling notifyDataSetChanged is enough to refresh.
	 */
	private JSONArray cars = new JSONArray();
	private CarAdapter adapter;
	private TextView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both module fields are set before super.onCreateView runs.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.weizhang_layout, null);
		view.setBackgroundColor(ConfigureUtils.globalBackground);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		adapter = new CarAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows match array positions; optString gives empty text for any key the car
				// lacks, so every KEYS extra is always put.
				JSONObject car = cars.optJSONObject(position);
				Intent intent = new Intent(mContext, WeiZhangRecordActivity.class);
				String[] keys = WeiZhangRecordActivity.KEYS;
				for (String key : keys) {
					intent.putExtra(key, car.optString(key));
				}
				startActivity(intent);
			}
		});
		view.findViewById(R.id.query_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, WeiZhangAddActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A car added in the meantime shows up on return.
		cars = readCars(Util.find(fdb, DBListBean.class, CARS));
		// Uses emptyView and adapter, which getContentView sets.
		emptyView.setVisibility(cars.length() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** The saved cars; none gives an empty array. */
	static JSONArray readCars(DBListBean bean) {
		// A parse error is swallowed and treated the same as no record.
		try {
			if (bean != null) {
				return new JSONArray(bean.getData());
			}
		} catch (Exception e) {
		}
		return new JSONArray();
	}

	@Override
	public void back() {
		// drawer and magazine templates always go home; tabbed goes home only when isMoreModule is
		// true for this module; otherwise back does nothing here.
		if ("drawer".equals(ConfigureUtils.temp_name) || "magazine".equals(ConfigureUtils.temp_name)) {
			((HomeEvent) getActivity()).toHome();
		} else if ("tabbed".equals(ConfigureUtils.temp_name) && ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
			((HomeEvent) getActivity()).toHome();
		}
	}

	private class CarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cars.length();
		}

		@Override
		public Object getItem(int position) {
			return cars.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.weizhang_list_item, null);
			}
			JSONObject car = cars.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.title)).setText(car.optString("car_province") + car.optString("hphm"));
			((TextView) convertView.findViewById(R.id.content)).setText(car.optString("note"));
			return convertView;
		}
	}
}
