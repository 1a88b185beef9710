/*
 * Parses the base data saved under WeiZhangAddActivity.BASEDATE with Gson into the province list.
 * One list view and one adapter serve both levels: when cities is null the provinces are shown,
 * and otherwise the chosen province's cities are. A province tap switches to its cities, and a
 * city tap broadcasts that city and closes the screen. Back from the cities returns to the
 * provinces instead of leaving.
 */
package com.zenbefen.android.main.weizhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.WeiZhangCityBean;
import com.zenbefen.android.main.bean.WeizhangBaseBean;
import com.zenbefen.android.main.bean.WeizhangBaseList;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JSONUtils;
import com.zenbefen.android.main.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the city of a car: first the province, then one of its cities, from the base data the add
 * screen saved. The city goes back to the add screen by the "GET_CITYBEAN" broadcast.
 */
public class WeiZhangProvinceActivity extends BaseSimpleActivity {

	private List<WeizhangBaseBean.ProvinceBean> provinces = new ArrayList<WeizhangBaseBean.ProvinceBean>();
	/** The cities of the chosen province; null while provinces are shown. */
	private List<WeiZhangCityBean> cities;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_list_layout);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("选择省份");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

		// If no record is found or its data doesn't parse, the catch shows a toast and the list
		// stays empty.
		DBListBean bean = Util.find(fdb, DBListBean.class, WeiZhangAddActivity.BASEDATE);
		try {
			WeizhangBaseList<WeizhangBaseBean> base = JSONUtils.fromJson(bean.getData(),
					new TypeToken<WeizhangBaseList<WeizhangBaseBean>>() {
					});
			provinces.addAll(base.getResult().getProvince());
		} catch (Exception e) {
			showToast("未获取到数据");
		}
		ListView listView = (ListView) findViewById(R.id.weizhang_select_list);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (cities == null) {
					// A province without cities gets an empty list, so the screen shows no rows
					// and back returns to the provinces.
					cities = provinces.get(position).getCitys();
					if (cities == null) {
						cities = new ArrayList<WeiZhangCityBean>();
					}
					actionBar.setTitle(provinces.get(position).getProvince_name());
					adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent("GET_CITYBEAN");
					// The chosen city goes out in the "CITY" extra of a "GET_CITYBEAN" broadcast,
					// which reaches any receiver registered for that action.
					intent.putExtra("CITY", cities.get(position));
					sendBroadcast(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back from the cities returns to the provinces.
		if (cities != null) {
			// Setting cities to null puts the adapter back on the provinces.
			cities = null;
			actionBar.setTitle("选择省份");
			adapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Every adapter method checks cities the same way, so changing that field and calling
			// notifyDataSetChanged switches the level shown.
			return cities != null ? cities.size() : provinces.size();
		}

		@Override
		public Object getItem(int position) {
			return cities != null ? cities.get(position) : provinces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.weizhang_selectlist_item, null);
			}
			((TextView) convertView.findViewById(R.id.weizhang_selectlist_tv)).setText(cities != null ? cities.get(position)
					.getCity_name() : provinces.get(position).getProvince_name());
			return convertView;
		}
	}
}
