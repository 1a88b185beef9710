/*
 * Lists bus-ticket cities by name and shows a check mark on the row whose name equals the city
 * given to the constructor. Rows come in through appendData, which adds to the internal list and
 * redraws. clearData empties the list without redrawing, so a clear followed by an append produces
 * a single update.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.BusTicketCityBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.util.ArrayList;

public class BusTicketCityAdapter extends DataListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<BusTicketCityBean> citylist = new ArrayList<BusTicketCityBean>();
	private String city;
	private int positionId;

	public BusTicketCityAdapter(Context mContext, String city) {
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.city = city;
	}

	/**
	 * Every element must be a BusTicketCityBean, since getView reads them through the typed list.
	 */
	public void appendData(ArrayList citylist) {
		this.citylist.addAll(citylist);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so a caller's changes to it reach the adapter without a
	 * redraw.
	 */
	public ArrayList<BusTicketCityBean> getCitylist() {
		return citylist;
	}

	/**
	 * No notifyDataSetChanged here, so old rows stay on screen until appendData or another notify
	 * runs.
	 */
	public void clearData() {
		citylist.clear();
	}

	@Override
	public int getCount() {
		return citylist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=new ViewHolder();
		// Each call inflates a new row and ignores convertView, so the check mark state never
		// leaks between cities.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.busticket_citylist_item, null);
		holder.busticket_citylist_item_name = (TextView) convertView.findViewById(R.id.busticket_citylist_item_name);
		holder.busticket_citylist_item_checkmark = (ImageView) convertView
				.findViewById(R.id.busticket_citylist_item_checkmark);

		BusTicketCityBean bean = citylist.get(position);
		if (bean != null) {
			// An empty name leaves the text view at its layout default.
			if (!TextUtils.isEmpty(bean.getName())) {
				holder.busticket_citylist_item_name.setText(bean.getName());
			}

			// 当前城市下的选中对号与城市列表中的对应上
			if (!TextUtils.isEmpty(city) && city.equals(bean.getName())) {
				holder.busticket_citylist_item_checkmark
						.setVisibility(View.VISIBLE);
			} else {
				holder.busticket_citylist_item_checkmark
						.setVisibility(View.INVISIBLE);
			}
		}
		// Row height is 47 scaled by Variable.DESITY, e.g. 1.5 gives 70 pixels after truncation.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int) (47 * Variable.DESITY)));
		return convertView;
	}

	static class ViewHolder {
		private TextView busticket_citylist_item_name;
		private ImageView busticket_citylist_item_checkmark;
	}

}
