/*
 * Runs a keyword place search in the configured city and lists the places found. The activity is
 * its own search listener: onGetPoiResult rebuilds the shared pois list that MyAdapter reads. A
 * tap returns the place name and its coordinates to the caller with RESULT_OK and then closes the
 * screen.
 */
package com.zenbefen.android.main.detail.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The places that a city search for the "name" extra finds, as a list. A tapped place goes back to
 * the caller as "address", "lat" and "lng".
 */
public class BusNearListActivity extends BaseSimpleActivity implements OnGetPoiSearchResultListener {

	private PoiSearch mPoiSearch;
	/**
	 * Holds only places that have a location, so onItemClick can read poi.location without a
	 * check.
	 */
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_near_search_list);

		String name = getIntent().getStringExtra("name");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle(TextUtils.isEmpty(name) ? "搜索结果" : name);

		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiInfo poi = pois.get(position);
				Intent data = new Intent();
				data.putExtra("address", poi.name);
				// The coordinates are returned as strings, not doubles.
				data.putExtra("lat", String.valueOf(poi.location.latitude));
				data.putExtra("lng", String.valueOf(poi.location.longitude));
				setResult(RESULT_OK, data);
				finish();
			}
		});

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// With no name, no search runs and the list stays empty.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入搜索内容");
		} else {
			mPoiSearch.searchInCity(new PoiCitySearchOption().keyword(name).city(Variable.CITY_NAME));
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Cleared first, so an error result shows an empty list instead of the previous places.
		pois.clear();
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Places without a position could not be shown on the map, so they are left out.
			for (PoiInfo poi : result.getAllPoi()) {
				if (poi.location != null) {
					pois.add(poi);
				}
			}
		}
		// The toast also appears when results came back but none of them has a location.
		if (pois.size() == 0) {
			showToast("抱歉，未找到结果");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	protected void onDestroy() {
		// The search object is released before super.onDestroy.
		mPoiSearch.destroy();
		super.onDestroy();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pois.size();
		}

		@Override
		public Object getItem(int position) {
			return pois.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bus_near_search_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.list_item_name)).setText(pois.get(position).name);
			return convertView;
		}
	}
}
