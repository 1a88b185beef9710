/*
 * Shows flight records in airport_list_item rows like AirPortListAdapter, except that the route is
 * built from the airport names rather than their codes. appendData adds records and refreshes the
 * list. getView recycles a row or inflates one, keeps an ItemView in the row's tag, and binds the
 * record at that position with alternating row colors and a status shown in its own color.
 */
package com.zenbefen.android.main.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.detail.AirportDetailActivity2;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AirPortListAdapter2 extends DataListAdapter {

	/**
	 * Records in display order, filled by appendData and read by position when a row is bound.
	 */
	private List<AirportDetailActivity2.ItemBean> items = new ArrayList<>();

	/**
	 * Elements are treated as AirportDetailActivity2.ItemBean; another type fails with
	 * ClassCastException only when its row is bound.
	 */
	@Override
	public void appendData(ArrayList dataList) {
		items.addAll(dataList);
		notifyDataSetChanged();
		return;
	}

	/**
	 * Clears the records without calling notifyDataSetChanged, so the rows update at the next
	 * notification, such as the one in appendData.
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
		// Only a freshly inflated row needs its holder built; a recycled row returns the one
		// stored in its tag.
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
	 * Caches the row's text views so each bind skips the findViewById lookups.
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
			AirportDetailActivity2.ItemBean bean = items.get(position);
			// Odd positions take the highlight color with white arrival cells and even positions
			// the reverse; every background is set in both cases so recycled rows don't keep old
			// colors.
			if (position % 2 == 1) {
				holder.setBackgroundResource(R.color.column_bar_selected_bg);
				tvArrivedTime1.setBackgroundResource(com.alsavo.lib.R.color.white);
				tvArrivedTime2.setBackgroundResource(com.alsavo.lib.R.color.white);
			} else {
				holder.setBackgroundResource(com.alsavo.lib.R.color.white);
				tvArrivedTime1.setBackgroundResource(R.color.column_bar_selected_bg);
				tvArrivedTime2.setBackgroundResource(R.color.column_bar_selected_bg);
			}
			// Joins the two names with a hyphen, so names A and B show as "A-B".
			tvStations.setText(bean.DepartAirportName + "-" + bean.ArriveAirportName);
			tvArrivedTime1.setText(bean.EstimateArriveTime);
			tvArrivedTime2.setText(bean.ActualArriveTime);
			tvDepartureTime.setText(bean.PlanDepartTime);
			tvArriveTime.setText("-" + bean.PlanArriveTime);
			tvCoachNumber.setText("航班号   " + bean.FlightNo);
			tvState.setText(bean.StatusRemark);
			// The '#' is added here because the stored value lacks it; an unreadable value makes
			// parseColor throw IllegalArgumentException.
			tvState.setTextColor(Color.parseColor("#" + bean.StatusRemarkColor));
		}
	}
}
