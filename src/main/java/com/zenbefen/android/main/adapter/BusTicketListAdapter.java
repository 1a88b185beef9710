/*
 * Shows bus departures with time, stations, fare, bus level with remaining seats and a status
 * strip colored by whether seats remain. A tap on a row with seats opens BusTicketBookActivity
 * with the ticket and the destination set through setEndStation, or opens login when no user token
 * is set. A tap on a sold-out row only shows a toast. Rows are recycled, with their views cached
 * in a GridViewHolder stored as the row's tag. appendData adds tickets and redraws, while
 * clearData empties the list without redrawing.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.BusTicketResultBean;
import com.zenbefen.android.main.busticket.BusTicketBookActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusTicketListAdapter extends DataListAdapter {

	private Context mContext;
	/**
	 * Sent as the "ENDSTATION" extra when booking; it is null until setEndStation is called, and
	 * it is read at tap time, so the latest value is used.
	 */
	private String endStation;
	private LayoutInflater mInflater;
	private List<BusTicketResultBean> ticketList = new ArrayList<BusTicketResultBean>();

	public BusTicketListAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	/**
	 * The argument holds tickets despite its name; every element must be a BusTicketResultBean.
	 */
	public void appendData(ArrayList citylist) {
		this.ticketList.addAll(citylist);
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the old rows stay visible until the next appendData or notify.
	 */
	public void clearData() {
		this.ticketList.clear();
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	@Override
	public int getCount() {
		return ticketList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		GridViewHolder gv;

		// Views are looked up once for each new row and kept in the tag; a recycled row reuses
		// that holder, so every field below must be set on every call or it would show another
		// ticket's data.
		if (convertView == null) {

			gv = new GridViewHolder();
			convertView = mInflater.inflate(R.layout.busticket_checkout_listitem, null);
			gv.busticket_detail_list_time = (TextView) convertView
					.findViewById(R.id.busticket_detail_list_time);

			gv.busticket_detail_list_start = (TextView) convertView
					.findViewById(R.id.busticket_detail_list_start);
			gv.busticket_detail_list_end = (TextView) convertView
					.findViewById(R.id.busticket_detail_list_end);
			gv.busticket_detail_list_price = (TextView) convertView
					.findViewById(R.id.busticket_detail_list_price);
			gv.busticket_detail_list_cartype = (TextView) convertView
					.findViewById(R.id.busticket_detail_list_cartype);
			gv.busticket_detail_list_condition = (TextView) convertView
					.findViewById(R.id.busticket_detail_list_condition);

			convertView.setTag(gv);
		} else {
			gv = (GridViewHolder) convertView.getTag();
		}
		final BusTicketResultBean bean = ticketList.get(position);
		gv.busticket_detail_list_time.setText(bean.getDepartTime());
		gv.busticket_detail_list_start.setText(bean.getDepartStation());
		gv.busticket_detail_list_end.setText(bean.getTerminalStation());
		gv.busticket_detail_list_price
				.setText("￥" + bean.getFullPrice());
		gv.busticket_detail_list_cartype.setText(bean.getBusLevel() + "   余票:"
				+ bean.getSeats());
		// getSeats must hold a decimal integer, otherwise Integer.valueOf throws and the row is
		// not built. The count is kept final for the click listener: 0 gives a grey strip and any
		// other value gives orange.
		final int num = Integer.valueOf(bean.getSeats());
		if (num == 0) {// 售罄
			gv.busticket_detail_list_condition.setBackgroundColor(Color
					.parseColor("#999999"));
		} else {
			gv.busticket_detail_list_condition.setBackgroundColor(Color
					.parseColor("#f97803"));
		}

		// Width is Variable.WIDTH pixels and height is 95 scaled by Variable.DESITY, e.g. 2.0
		// gives 190 pixels.
		convertView.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH,
				 (int) (95 * Variable.DESITY)));
		// A new listener is set on each bind, replacing the one from the row's previous use, so a
		// tap acts on the ticket shown now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a positive seat count allows booking; zero or a negative count goes to the
				// sold-out toast.
				if (num > 0) {
					// An empty or null token counts as not logged in, so login opens instead of
					// booking.
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) { // 判断是否已登录
						ConfigureUtils.goLoginActivity(mContext);
					} else {
						// 跳转到预定界面
						Intent it = new Intent(mContext,
								BusTicketBookActivity.class);
						// The bean travels inside the Intent, so its type must implement
						// Serializable or Parcelable for putExtra to accept it.
						it.putExtra("BUSTICKETBEAN", bean);
						it.putExtra("ENDSTATION", endStation);
						mContext.startActivity(it);
					}
				} else {
					Toast.makeText(mContext, "该车次已售罄", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		return convertView;
	}

	static class GridViewHolder {
		private TextView busticket_detail_list_time,
				busticket_detail_list_start, busticket_detail_list_end,
				busticket_detail_list_price, busticket_detail_list_cartype,
				busticket_detail_list_condition;

	}

}
