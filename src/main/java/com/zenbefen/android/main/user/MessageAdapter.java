/*
 * Draws each UserMessageBean as a row with a title and a formatted time, backed by the list the
 * caller passes in. A title is dimmed when the bean is flagged read or its id is in
 * Variable.READED_ITEM_IDS. Tapping a row opens MessageDetailActivity with that bean, then saves
 * the id as read and redraws.
 */
package com.zenbefen.android.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.UserMessageBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ReadedUtil;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalDb;

public class MessageAdapter extends DataListAdapter{
	private Context mContext;
	private FinalDb fdb;
	/**
	 * This is the caller's own list, so appendData and clearData change it for the owner too.
	 */
	private ArrayList<UserMessageBean> list;
	
	public MessageAdapter(Context mContext, FinalDb fdb, ArrayList<UserMessageBean> list) {
		this.mContext = mContext;
		this.fdb = fdb;
		this.list = list;
	}
	@Override
	public void appendData(@SuppressWarnings("rawtypes") ArrayList data) {
		list.addAll(data);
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
	/**
	 * getItem returns null and getItemId returns 0 for every position; rows read beans straight
	 * from the list instead.
	 */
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
		ViewHolder holder;
		// A new row inflates the layout and keeps its two TextViews in a ViewHolder tag; a
		// recycled row reuses them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.message_title);
			holder.mTime = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserMessageBean bean = list.get(position);
		
		// Read by either test gives the dimmed color; unread gives an opaque dark gray 0xff333333.
		if(bean.isRead() || Variable.READED_ITEM_IDS.contains(bean.getId())){
			holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
		}else {
			holder.mTitle.setTextColor(0xff333333);
		}
		
		if(bean!=null){
			holder.mTitle.setText(bean.getTitle());
			String time;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// The time string holds seconds, multiplied by 1000 for milliseconds and formatted
				// in the device's default zone. A non-numeric string lands in the catch and is
				// shown raw.
				time = sdf.format(new Date(Long.parseLong(bean.getTime())*1000));
			} catch (Exception e) {
				time = bean.getTime();
			}
			holder.mTime.setText(time);
			
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent msgIntent = new Intent(mContext, MessageDetailActivity.class);
				msgIntent.putExtra(MessageDetailActivity.MSGBEAN, bean);
				mContext.startActivity(msgIntent);
				// The read mark is posted, so it runs after startActivity returns, and then the
				// rows redraw.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						ReadedUtil.saveReaded(fdb, "usermessage",bean.getId());
						MessageAdapter.this.notifyDataSetChanged();
					}
				});
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView mTitle;
		TextView mTime;
	}
	

}
