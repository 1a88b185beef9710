/*
 * Renders a list of goods types and marks one row as selected. Each row shows the type name and an
 * arrow that is visible only when the type has sub-entries. The row whose index equals
 * typePosition gets the nav-bar color on a light background, and every other row gets grey text on
 * a transparent background. typePosition starts at 0, so the first row is highlighted until
 * setTypePosition is called.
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
import com.zenbefen.android.main.bean.GoodsTypeBean.GoodsTypeBaseBean;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.ArrayList;

public class TypeListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GoodsTypeBaseBean> list;
	private int typePosition;

	public TypeListAdapter(Context context,ArrayList<GoodsTypeBaseBean> list){
		this.mContext = context;
		this.list = list;
	}
	
	/**
	 * Only stores the index; the highlight moves on the next getView, so the caller must refresh
	 * the list after setting it.
	 */
	public void setTypePosition(int position){
		this.typePosition = position;
	}
	
	public int getTypePosition(){
		return this.typePosition;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup arg2) {
		ViewHolder holder;
		final GoodsTypeBaseBean bean = list.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shake_channel_list_item, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.shake_item_name);
			holder.mArrow = (TextView) convertView.findViewById(R.id.shake_item_arrow);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(bean!=null){
			holder.mName.setText(bean.getName());
			// INVISIBLE keeps the arrow's space reserved in the row whether or not it shows.
			if(bean.getSub() != null && bean.getSub().size() > 0){
				holder.mArrow.setVisibility(View.VISIBLE);
			}else {
				holder.mArrow.setVisibility(View.INVISIBLE);
			}
		}
		// Colors are set on both branches because recycled views keep whatever colors were last
		// applied.
		if(typePosition == position){
			holder.mName.setTextColor(ConfigureUtils.navBarBackground);
			holder.mName.setBackgroundColor(Color.parseColor("#f5f5f5"));
			holder.mArrow.setTextColor(ConfigureUtils.navBarBackground);
		}else{
			holder.mName.setTextColor(Color.parseColor("#9d9d9d"));
			holder.mName.setBackgroundColor(Color.parseColor("#00000000"));
			holder.mArrow.setTextColor(Color.parseColor("#9d9d9d"));
		}
		return convertView;
	}
	
	static class ViewHolder{
		TextView mName;
		TextView mArrow;
	}
}
