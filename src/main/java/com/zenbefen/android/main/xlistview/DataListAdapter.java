/*
 * Feeds a ListView from a raw item list. Row views come from an ItemViewCallBack, and each row
 * view is tagged with its ItemView so recycled rows reuse it. appendData adds items and refreshes
 * the list, while clearData only empties the list.
 */
package com.zenbefen.android.main.xlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbefen.android.main.viewstyle.ItemView;

import java.util.ArrayList;
import java.util.List;

public class DataListAdapter extends BaseAdapter{
	/**
	 * getItems returns this live list, so outside changes show up after the next notify.
	 */
	protected List items=new ArrayList();
	protected ItemViewCallBack  itemViewCallBack;
	protected View listView;
	
	public void setListView(View view){
		listView=view;
	}
	public DataListAdapter(){}
	public DataListAdapter(ItemViewCallBack  itemViewCallBack){
		this.itemViewCallBack=itemViewCallBack;
	}
	
	public void appendData(ArrayList data) {
		items.addAll(data);
		notifyDataSetChanged();
	}

	public void clearData() {
		// This does not call notifyDataSetChanged, so the list refreshes only after a later append
		// or notify.
		items.clear();
	}

	
	
	public int getCount() {
		return items.size();
	}
	public int getSize(){
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public List getItems(){
		return items;
	}

	
	/**
	 * A recycled view is reused only if its tag holds an ItemView. Otherwise a new ItemView is
	 * built, and its holder view becomes the row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView holder = null;
		if (convertView == null || convertView.getTag() == null) {
			try {
				holder = this.itemViewCallBack.getItemView();
				convertView = holder.holder;
				convertView.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
				holder = null;
				convertView = new View(parent.getContext());
			}
		} else {
			holder = (ItemView) convertView.getTag();
		}
		if(holder!=null)
			holder.setData(position, items.get(position));
		return convertView;
	}
	
	public static interface ItemViewCallBack{
		public ItemView getItemView();
	}
}
