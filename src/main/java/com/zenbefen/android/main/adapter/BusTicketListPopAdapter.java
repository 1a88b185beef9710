/*
 * Backs the pop-up's list of BusTicketTypeBean rows. getView sets each row's name and works out
 * its check mark again from the current type id, so a recycled row never keeps a mark from its
 * last position.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.BusTicketTypeBean;

import java.util.ArrayList;

/**
 * Station choices in the result screen's pop-up; the row whose code equals the type id is checked.
 */
public class BusTicketListPopAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BusTicketTypeBean> list;
	/**
	 * An empty or null type id checks no row, even a bean whose code is empty.
	 */
	private String typeId = "";

	public BusTicketListPopAdapter(Context context, ArrayList<BusTicketTypeBean> list) {
		this.mContext = context;
		// The caller's list is kept by reference, so changes to it show after
		// notifyDataSetChanged.
		this.list = list;
	}

	/** Does not refresh the list; call notifyDataSetChanged afterwards. */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.busticket_resultlist_item, null);
		}
		BusTicketTypeBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.busticket_resultlist_item_name)).setText(bean.getName());
		ImageView check = (ImageView) convertView.findViewById(R.id.busticket_resultlist_item_checkmark);
		// INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether checked
		// or not.
		check.setVisibility(!TextUtils.isEmpty(typeId) && typeId.equals(bean.getCode()) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
