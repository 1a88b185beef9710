/*
 * Shows one row per BookStackBookOrderItemBean with its call number and location name, and sends
 * the row's bean to a caller-supplied Handler when the row's button is pressed. The list and
 * Handler are kept as passed to the constructor, so later changes to that list appear on the next
 * redraw.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.BookStackBookOrderItemBean;
import com.zenbefen.android.main.common.Variable;

import java.util.ArrayList;

public class BookStackPopAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Read directly by getCount and getView, so it must not be null and every position asked for
	 * must be in range.
	 */
	private ArrayList<BookStackBookOrderItemBean> list;
	/**
	 * Gets one Message per button press, so it must be non-null before any row's button is
	 * clicked.
	 */
	private Handler handler;

	public BookStackPopAdapter(Context mContext,
			ArrayList<BookStackBookOrderItemBean> list, Handler handler) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.handler = handler;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Use the array index as a unique id.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call and convertView is not reused, so no state from an
		// earlier row carries over.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.bookstack_poplist_item, null);
		holder.bookstack_poplist_item_no = (TextView) convertView
				.findViewById(R.id.bookstack_poplist_item_no);
		holder.bookstack_poplist_item_name = (TextView) convertView
				.findViewById(R.id.bookstack_poplist_item_name);
		holder.bookstack_poplist_item_yvyuebut = (Button) convertView
				.findViewById(R.id.bookstack_poplist_item_yvyuebut);

		// Final so the click listener sends this position's bean; a null bean leaves both texts at
		// their layout defaults, and the button then sends a Message whose obj is null.
		final BookStackBookOrderItemBean bean = list.get(position);
		if (bean != null) {
			holder.bookstack_poplist_item_no.setText(bean.getCallNo());
			holder.bookstack_poplist_item_name.setText(bean.getLocationName());
		}
		// 点击预约按钮时把该条目发给 handler
		holder.bookstack_poplist_item_yvyuebut
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The receiver finds the bean in obj; what, arg1 and arg2 keep their
						// default of 0.
						Message mag = new Message();
						mag.obj = bean;
						handler.sendMessage(mag);
					}
				});

		// Row height is 37 scaled by Variable.DESITY and truncated to int, e.g. a value of 2.0
		// gives 74 pixels.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int) (37 * Variable.DESITY)));
		return convertView;
	}

	static class ViewHolder {
		private TextView bookstack_poplist_item_no, bookstack_poplist_item_name;
		private Button bookstack_poplist_item_yvyuebut;

	}

}
