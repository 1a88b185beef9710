/*
 * Lists bus stations near a position passed in by the caller, who supplies "address", "lat" and
 * "lng" extras. getData sends the coordinates to the module's "get_station" API. setData turns the
 * JSON array into BusStationDetailBean rows, each row's segment names joined with "、". A load or
 * parse failure shows the failure layout, and tapping that layout tries the load again. Tapping a
 * station opens BusStationDetailListActivity with a BusStationsBean built from the row.
 */
package com.zenbefen.android.main.detail.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BusStationDetailBean;
import com.zenbefen.android.main.bean.BusStationsBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.XListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusNearStationActivity extends BaseSimpleActivity {

	@InjectByName
	private XListView bus_near_station_list;
	@InjectByName
	private TextView bus_near_station_address;
	private ArrayList<BusStationDetailBean>  items;

	private ModuleData moduleData;
	private MyAdapter adapter;
	private String address = "";
	private String lat = "";
	private String lng = "";
	private LinearLayout mFailedLayout,mRequestLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The module config is found by the "gongjiao" sign, and its sign then selects the API
		// used in getData.
		moduleData = ConfigureUtils.getConfigureSignData("gongjiao");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		View convertView = getLayoutInflater().inflate(R.layout.bus_near_station, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		Injection.init(this);
		bus_near_station_list.init(Util.toDip(31), 0);
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mFailedLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
		setListeners();
		Intent intent = getIntent();
		address = intent.getStringExtra("address");
		lat = intent.getStringExtra("lat");
		lng = intent.getStringExtra("lng");
		// The address label keeps its layout text unless a non-empty address is passed.
		if (!TextUtils.isEmpty(address)) {
			bus_near_station_address.setText(address);
		}
		getData();
	}

	private void setListeners() {
		mFailedLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFailedLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				getData();
			}
		});
		bus_near_station_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// List positions are offset by two: tapping position 2 opens adapter item 0, and
				// positions 0 and 1 do nothing.
				int index = position - 2;
				Log.d("wuxi", "arg2 = "+index);
				if (index >= 0) {
					if (adapter != null) {
						BusStationDetailBean bean = (BusStationDetailBean) adapter.getItem(index);
						BusStationsBean b = new BusStationsBean();
						b.setBlatitude(bean.getBlatitude());
						b.setBlongitude(bean.getBlongitude());
						b.setStationid(bean.getStationid());
						b.setStationname(bean.getStationname());
						Intent intent = new Intent(BusNearStationActivity.this,BusStationDetailListActivity.class);
						intent.putExtra("station", b);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void getData() {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		}
		// The radius is fixed at 500.000000 and lat/lng are appended exactly as received.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "get_station", "")+"&rad=500.000000&lat="+lat+"&lng="+lng;
		Log.d("wuxi", "url = "+url);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d("wuxi", "t = "+t);
				bus_near_station_list.stopRefresh();
				bus_near_station_list.setRefreshTime(""+System.currentTimeMillis());
				try {
					// Any exception from parsing, including a missing "segment" array, switches to
					// the failure layout.
					setData(t);
				} catch (Exception e) {
					showToast(R.string.load_failure);
					mRequestLayout.setVisibility(View.GONE);
					mFailedLayout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
				bus_near_station_list.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				mFailedLayout.setVisibility(View.VISIBLE);
			}

		});
	}

	private void setData(String t) throws Exception {

		// The list is rebuilt on every load. An empty array sets no adapter and leaves the loading
		// layout as it is.
		items = new ArrayList<BusStationDetailBean>();
		JSONArray array = new JSONArray(t);
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject obj = array.getJSONObject(i);
			BusStationDetailBean bean = new BusStationDetailBean();
			bean.setStationname(JsonUtil.parseJsonBykey(obj, "stationname"));
			bean.setStationid(JsonUtil.parseJsonBykey(obj, "stationid"));
			bean.setBlatitude(JsonUtil.parseJsonBykey(obj, "blatitude"));
			bean.setBlongitude(JsonUtil.parseJsonBykey(obj, "blongitude"));
			JSONArray arr = obj.getJSONArray("segment");
			String s = "";
			int l = arr.length();
			for (int j = 0; j < l; j++) {
				JSONObject object = arr.getJSONObject(j);
				// Each segment name is normalized by parseName, its '@' is removed by parseName3,
				// and "、" is appended. Segments "A12B" and "C3" give "A12B、C3 、", and the trailing
				// mark is then dropped.
				s += parseName3(parseName(JsonUtil.parseJsonBykey(object, "segmentname2")))+"、";
			}
			// Drop the trailing separator, if any
			bean.setSegmentname(s.length() > 0 ? s.substring(0, s.lastIndexOf("、")) : s);
			items.add(bean);
		}
		// On success the list's pull-to-refresh and load-more are turned off, and both status
		// layouts are hidden.
		if (items != null && items.size()>0) {
			adapter = new MyAdapter(items);
			bus_near_station_list.setAdapter(adapter);
			bus_near_station_list.setPullLoadEnable(false);
			bus_near_station_list.setPullRefreshEnable(false);
			mRequestLayout.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.GONE);
			bus_near_station_list.setVisibility(View.VISIBLE);
		}
	}
	// Marks the line number in a name with '@', splitting prefix and suffix around it
	private String parseName(String name) {
		// Names that already contain '@' are returned as they are. "路" is removed, and the last
		// run of digits becomes the line number: "A12B" becomes "A12@B" and "A12" becomes "A12@ ".
		// A name that splits into more than two parts, such as "A1B2C", is returned unchanged.
		if (!name.contains("@")) {
			String regex = "\\d+";
			String temp = name.replace("路", "");
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(temp);
			String b = "";
			while (m.find()) {
				b = m.group();
			}
			String[] array = temp.split(regex);
			if (array.length==0) {
				name = b+"@ ";
			}else if (array.length==1) {
				name = array[0]+b+"@ ";
			}else if (array.length==2) {
				name = array[0]+b+"@"+array[1];
			}
		}
		return name;
	}
	/**
	 * Removes every '@' from the name, so "A12@B" becomes "A12B".
	 */
	private String parseName3(String name) {
		String result = "";
		if (name.contains("@")) {
			result = name.replace("@", "");
		}else {
			result = name;
		}
		return result;
	}
	/**
	 * Shows each station's name with its joined segment names beneath it.
	 */
	private class MyAdapter extends BaseAdapter{

		private ArrayList<BusStationDetailBean>  list;
		public MyAdapter(ArrayList<BusStationDetailBean> items) {
			this.list = items;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.bus_near_search_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.list_item_name);
				holder.address = (TextView) convertView.findViewById(R.id.list_item_address);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			BusStationDetailBean bean = list.get(position);
			holder.name.setText(bean.getStationname());
			holder.address.setText(bean.getSegmentname());
			return convertView;
		}

	}
	static class ViewHolder{
		TextView name,address;
	}
}
