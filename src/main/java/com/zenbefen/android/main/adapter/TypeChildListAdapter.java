/*
 * Binds its own list of GoodsTypeItemBean instead of DataListAdapter's items. Each row shows the
 * bean's name and hides the row arrow. The text colour is chosen by comparing the row's id with
 * typeId: the matching row gets ConfigureUtils.navBarBackground and every other row gets grey. To
 * move the highlight, call setTypeId and then notifyDataSetChanged.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.GoodsTypeBean.GoodsTypeItemBean;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.ArrayList;

/**
 * One row per subtype, area or sort order; the row whose id equals the type id is highlighted.
 */
public class TypeChildListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is kept by reference and its size is read on each getCount, so any change to it
	 * needs notifyDataSetChanged.
	 */
	private ArrayList<GoodsTypeItemBean> list;
	/**
	 * Stays null until setTypeId is called. While it is null no row is highlighted, because
	 * equals(null) is false.
	 */
	private String typeId;

	public TypeChildListAdapter(Context context, ArrayList<GoodsTypeItemBean> list) {
		this.mContext = context;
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shake_channel_list_item, null);
			// The arrow is hidden only once, at inflation. Recycled rows come from this same
			// layout and are already hidden.
			convertView.findViewById(R.id.shake_item_arrow).setVisibility(View.GONE);
		}
		GoodsTypeItemBean bean = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.shake_item_name);
		name.setText(bean.getName());
		// Worked example: with typeId "5", a row whose id is "5" is coloured navBarBackground and
		// every other row is "#9d9d9d". A bean with a null id never matches.
		name.setTextColor(bean.getId() != null && bean.getId().equals(typeId) ? ConfigureUtils.navBarBackground : Color.parseColor("#9d9d9d"));
		return convertView;
	}
}
