/*
 * Feeds a popup list of titled entries, one text line per row, from the list handed to the
 * constructor.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.BookStackClassifyBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.util.ArrayList;

public class BusTicketSearchPopAdapter extends DataListAdapter{
	
	private ArrayList<BookStackClassifyBean> list = new ArrayList<BookStackClassifyBean>();
	private LayoutInflater mInflater;
	private Context mContext;
	
	public BusTicketSearchPopAdapter(Context context,ArrayList<BookStackClassifyBean> list) {
		super();
		this.mInflater = LayoutInflater.from(context);		
		this.mContext = context;
		// The caller's list is used directly, so appendData and clearData change that same list.
		this.list = list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void appendData(ArrayList arg0) {
		list.addAll(arg0);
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();		
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bookstack_pop_item, null);		
			holder.bookstack_pop_item_title = (TextView) convertView.findViewById(R.id.bookstack_pop_item_title);
			convertView.setTag(holder);
		}else {			
			holder = (ViewHolder) convertView.getTag();					
		}	
		
		final BookStackClassifyBean bean = list.get(position);
		// A null bean or an empty title writes an empty string, so a recycled row never shows the
		// previous title.
		if(bean != null && !TextUtils.isEmpty(bean.getTitle())){
			holder.bookstack_pop_item_title.setText(bean.getTitle());
		}else {
			holder.bookstack_pop_item_title.setText("");
		}
		// Rows fill the parent's width and are 30 scaled by Variable.DESITY tall, for example 60
		// at DESITY 2.0.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (30 * Variable.DESITY)));	
		
		return convertView;
	}

	
	static class ViewHolder {
		private TextView bookstack_pop_item_title;
	}
	
	

}
