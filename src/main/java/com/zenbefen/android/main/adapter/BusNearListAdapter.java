package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.util.ArrayList;

/**
 * Names of the stations near the user. The list is the caller's own instance: the caller clears
 * and refills it and then calls notifyDataSetChanged.
 */
public class BusNearListAdapter extends DataListAdapter {

	private Context mContext;
	private ArrayList<String> list;

	public BusNearListAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.list = list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void appendData(ArrayList data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		list.clear();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bus_station_list_item, null);
		}
		// The click listener reads the station name back from this view.
		((TextView) convertView.findViewById(R.id.list_item_name)).setText(list.get(position));
		return convertView;
	}
}
