/*
 * Lists the user's bus-ticket orders, showing the route, passengers, departure time, train number,
 * formatted total and status, with colors and tap targets chosen by trade status. Rows are
 * recycled through a GridViewHolder kept in the view tag. Passenger text comes from the first
 * item's extend list, or, when that list is missing or empty, from the req_reserved JSON turned
 * into counts of each ticket kind. A tap on NOT_PAY or TRADE_CANCLED opens
 * BusTicketConfirmActivity, and a tap on HAS_PAY opens BusTicketOrderDetailActivity; each is keyed
 * by the order's trade number. appendData adds orders and redraws, and clearData empties the list
 * without redrawing.
 */
package com.zenbefen.android.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.BusTicketOrderBean;
import com.zenbefen.android.main.bean.BusTicketPassengerBean;
import com.zenbefen.android.main.busticket.BusTicketConfirmActivity;
import com.zenbefen.android.main.busticket.BusTicketFragment;
import com.zenbefen.android.main.busticket.BusTicketOrderDetailActivity;
import com.zenbefen.android.main.busticket.ReqReservedBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.JSONUtils;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BusTicketOrderlistAdapter extends DataListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<BusTicketOrderBean> ticketList = new ArrayList<BusTicketOrderBean>();

	public BusTicketOrderlistAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	/**
	 * Every element must be a BusTicketOrderBean, since getView reads them through the typed list.
	 */
	@Override
	public void appendData(ArrayList citylist) {
		this.ticketList.addAll(citylist);
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the old rows stay until the next appendData or notify.
	 */
	@Override
	public void clearData() {
		this.ticketList.clear();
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

	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder gv;

		// New rows look up their views once and keep the holder in the tag; recycled rows reuse
		// it, so every field must be set again on each bind.
		if (convertView == null) {

			gv = new GridViewHolder();
			convertView = mInflater.inflate(R.layout.busticket_myticket_item,
					null);
			gv.busticket_myticket_top_ll = (LinearLayout) convertView
					.findViewById(R.id.busticket_myticket_top_ll);
			gv.busticket_myticket_area = (TextView) convertView
					.findViewById(R.id.busticket_myticket_area);
			gv.busticket_myticket_time = (TextView) convertView
					.findViewById(R.id.busticket_myticket_time);

			gv.busticket_myticket_name = (TextView) convertView
					.findViewById(R.id.busticket_myticket_name);
			gv.busticket_myticket_departure = (TextView) convertView
					.findViewById(R.id.busticket_myticket_departure);
			gv.busticket_myticket_price = (TextView) convertView
					.findViewById(R.id.busticket_myticket_price);
			gv.busticket_myticket_paycondition = (TextView) convertView
					.findViewById(R.id.busticket_myticket_paycondition);
			convertView.setTag(gv);
		} else {
			gv = (GridViewHolder) convertView.getTag();
		}
		// Read from the static BusTicketFragment.busButtonColor on every bind, so each row follows
		// that field's current value.
		gv.busticket_myticket_top_ll
				.setBackgroundColor(BusTicketFragment.busButtonColor);
		final BusTicketOrderBean bean = ticketList.get(position);
		if (bean != null) {
			// A non-null bean must carry out_trade_info, which is dereferenced here and below
			// without a check.
			gv.busticket_myticket_area.setText(bean.getOut_trade_info()
					.getOn_station()
					+ " → "
					+ bean.getOut_trade_info().getDest());
			// 乘车人姓名
			if (bean.getItemslist() != null && bean.getItemslist().size() > 0
					&& bean.getItemslist().get(0).getExtend() != null
					&& bean.getItemslist().get(0).getExtend().size() > 0) {
				// Lists only the first item's passengers, each name followed by a space, so two
				// passengers give "Name1 Name2 ".
				StringBuilder builder = new StringBuilder();
				for (BusTicketPassengerBean b : bean.getItemslist().get(0)
						.getExtend()) {
					builder.append(b.getRealname() + " ");
				}
				gv.busticket_myticket_name.setText(builder.toString());
			} else {
				// The fallback when no passenger list exists: req_reserved is parsed as JSON, and
				// any exception is swallowed, leaving rbean null and the name text empty.
				String req_reserved = bean.getReq_reserved();
				ReqReservedBean rbean = null;
				try {
					rbean = JSONUtils.fromJson(req_reserved,
							new TypeToken<ReqReservedBean>() {
							});
				} catch (Exception e) {
				}
				StringBuilder builder = new StringBuilder();
				// A count appears only when it is non-empty and not the string "0"; e.g. full "2",
				// half "0" and free "1" give "成人票2张 免费儿童票1张". If the full count is skipped, the
				// text starts with a space.
				if (rbean != null
						&& !TextUtils.isEmpty(rbean
								.getFull_price_num())
						&& !"0".equals(rbean
								.getFull_price_num())) {
					builder.append("成人票"
							+ rbean.getFull_price_num() + "张");
				}
				if (rbean != null
						&& !TextUtils.isEmpty(rbean
								.getHalf_price_num())
						&& !"0".equals(rbean
								.getHalf_price_num())) {
					builder.append(" 半价儿童票"
							+ rbean.getHalf_price_num() + "张");
				}
				if (rbean != null
						&& !TextUtils.isEmpty(rbean
								.getFree_price_num())
						&& !"0".equals(rbean
								.getFree_price_num())) {
					builder.append(" 免费儿童票"
							+ rbean.getFree_price_num() + "张");
				}
				gv.busticket_myticket_name.setText(builder.toString());
			}
			// 时间
			gv.busticket_myticket_time.setText(bean.getOut_trade_info()
					.getFormat_depart_time());

			gv.busticket_myticket_departure.setText(bean.getOut_trade_info()
					.getTrain_number() + " 车次");
			// toFormatDate rounds to two places but returns a double, so trailing zeros fall away
			// when it is joined to the string: "12.50" shows "￥12.5" and "12" shows "￥12.0".
			gv.busticket_myticket_price.setText("￥"
					+ toFormatDate(bean.getTotal_fee()));
			// The colors are set below only for NOT_PAY, HAS_PAY and TRADE_CANCLED, so any other
			// status keeps the colors the recycled row had from its last bind.
			gv.busticket_myticket_paycondition
					.setText(bean.getTrade_status_text());
			// 未支付
			if ("NOT_PAY".equals(bean.getTrade_status())) {
				gv.busticket_myticket_paycondition.setBackgroundColor(Color
						.parseColor("#f87604"));
				gv.busticket_myticket_price.setTextColor(Color
						.parseColor("#f87604"));
			} else if ("HAS_PAY".equals(bean.getTrade_status())) {// 已支付
				gv.busticket_myticket_paycondition.setBackgroundColor(Color
						.parseColor("#35c3bd"));
				gv.busticket_myticket_price.setTextColor(Color
						.parseColor("#888888"));
			} else if ("TRADE_CANCLED".equals(bean.getTrade_status())) { // 已取消
				gv.busticket_myticket_paycondition.setBackgroundColor(Color
						.parseColor("#cccccc"));
				gv.busticket_myticket_price.setTextColor(Color
						.parseColor("#888888"));
			}

		}

		// Width is Variable.WIDTH pixels and height is 107 scaled by Variable.DESITY, e.g. 1.5
		// gives 160 pixels.
		convertView.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH,
				 (int) (107 * Variable.DESITY)));
		// A new listener is set on each bind with this row's bean; a null bean, or any status
		// other than the three checked, makes the tap do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null) {
					if ("NOT_PAY".equals(bean.getTrade_status())) { // 未支付
						Intent it = new Intent(mContext,
								BusTicketConfirmActivity.class);
						// Adding "" turns the trade number into a String extra whatever its
						// declared type.
						it.putExtra("BUSTICKETBOOKID", bean.getTrade_number()
								+ "");
						mContext.startActivity(it);

					} else if ("HAS_PAY".equals(bean.getTrade_status())) { // 已支付
						Intent it = new Intent(mContext,
								BusTicketOrderDetailActivity.class);
						it.putExtra(BusTicketOrderDetailActivity.TICKETORDERID,
								bean.getTrade_number() + "");
						mContext.startActivity(it);
					} else if ("TRADE_CANCLED".equals(bean.getTrade_status())) { // 已取消
						Intent it = new Intent(mContext,
								BusTicketConfirmActivity.class);
						it.putExtra("BUSTICKETBOOKID", bean.getTrade_number()
								+ "");
						mContext.startActivity(it);
					}

				}

			}
		});

		return convertView;
	}

	/**
	 * Parses the text as a float, formats it with two decimals using US symbols so the separator
	 * is always a dot, then reads it back as a double; e.g. "3.456" becomes "3.46", then 3.46. The
	 * rounding goes through float precision first.
	 */
	private double toFormatDate(String date) {
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		double doubleValue;
		try {
			doubleValue = Double.valueOf(df.format(Float.valueOf(date)));
		} catch (Exception e) {
			// Null or non-numeric input makes this return 0.0.
			doubleValue = Double.valueOf(df.format((long) 0));
		}
		return doubleValue;
	}

	static class GridViewHolder {
		private TextView busticket_myticket_area,
				busticket_myticket_time, busticket_myticket_name,
				busticket_myticket_departure, busticket_myticket_price,
				busticket_myticket_paycondition;
		private LinearLayout busticket_myticket_top_ll;

	}

}
