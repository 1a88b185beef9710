/*
 * Binds a list of flight records to rows of the airport_list_item layout in a
 * DataListAdapter-based list. appendData adds records and refreshes the list, and getCount reports
 * how many there are. getView reuses a recycled row or inflates a new one, caches an ItemView
 * holder in the row's tag, and then binds the record at that position. Rows alternate between two
 * background colors and show a route built from the departure and arrival airport codes, the
 * planned, estimated and actual times, the flight number and a colored status.
 */
package com.zenbefen.android.main.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.detail.AirportDetailActivity;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AirPortListAdapter extends DataListAdapter {

	/**
	 * Backing records in display order, appended by appendData and read by position in
	 * ItemView.setData.
	 */
	private List<AirportDetailActivity.ItemBean> items = new ArrayList<>();

	public AirPortListAdapter() {

	}

	public AirPortListAdapter(ItemViewCallBack itemViewCallBack) {
		super(itemViewCallBack);
	}

	/**
	 * The raw list's elements are treated as ItemBean; an element of another type throws
	 * ClassCastException when its row is bound, not here.
	 */
	@Override
	public void appendData(ArrayList dataList) {
		items.addAll(dataList);
		notifyDataSetChanged();
		return;
	}

	/**
	 * Empties the records without notifying; the list shows the change at the next
	 * notifyDataSetChanged, such as the one appendData makes.
	 */
	@Override
	public void clearData() {
		items.clear();
		return;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView holder;
		// A recycled row already carries its ItemView in the tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(MainApplication.getInstance().getApplicationContext()).inflate(R.layout.airport_list_item, null);
			holder = new ItemView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemView) convertView.getTag();
		}
		holder.setData(position);
		return convertView;
	}

	/**
	 * Holds the row's views, looked up once by id when the row is inflated.
	 */
	private class ItemView {
		private View holder;
		private TextView tvStations;
		private TextView tvDepartureTime;
		private TextView tvArriveTime;
		private TextView tvCoachNumber;
		private TextView tvArrivedTime1;
		private TextView tvArrivedTime2;
		private TextView tvState;

		public ItemView(View holder) {
			super();
			this.holder = holder;
			this.tvStations = (TextView) holder.findViewById(R.id.tvStations);
			this.tvDepartureTime = (TextView) holder.findViewById(R.id.tvDepartureTime);
			this.tvArriveTime = (TextView) holder.findViewById(R.id.tvArriveTime);
			this.tvCoachNumber = (TextView) holder.findViewById(R.id.tvCoachNumber);
			this.tvArrivedTime1 = (TextView) holder.findViewById(R.id.tvArrivedTime1);
			this.tvArrivedTime2 = (TextView) holder.findViewById(R.id.tvArrivedTime2);
			this.tvState = (TextView) holder.findViewById(R.id.tvState);
		}

		public void setData(int position) {
			AirportDetailActivity.ItemBean bean = items.get(position);
			// Both branches set all three backgrounds because a recycled row keeps the colors of
			// the position it showed before; position 3 takes the first branch and position 4 the
			// second.
			if (position % 2 == 1) {
				holder.setBackgroundResource(R.color.column_bar_selected_bg);
				tvArrivedTime1.setBackgroundResource(com.alsavo.lib.R.color.white);
				tvArrivedTime2.setBackgroundResource(com.alsavo.lib.R.color.white);
			} else {
				holder.setBackgroundResource(com.alsavo.lib.R.color.white);
				tvArrivedTime1.setBackgroundResource(R.color.column_bar_selected_bg);
				tvArrivedTime2.setBackgroundResource(R.color.column_bar_selected_bg);
			}
			tvStations.setText(bean.DepartAirportCode + "-" + bean.ArriveAirportCode);
			tvArrivedTime1.setText(bean.EstimateArriveTime);
			tvArrivedTime2.setText(bean.ActualArriveTime);
			tvDepartureTime.setText(bean.PlanDepartTime);
			tvArriveTime.setText("-" + bean.PlanArriveTime);
			tvCoachNumber.setText("航班号   " + bean.FlightNo);
			tvState.setText(bean.StatusRemark);
			// The stored color has no leading '#', so "FF0000" becomes "#FF0000"; a value
			// parseColor cannot read makes it throw IllegalArgumentException.
			tvState.setTextColor(Color.parseColor("#" + bean.StatusRemarkColor));
		}
	}
}
