/*
 * Shows saved passengers for a bus ticket purchase and lets the user choose some of them by
 * tapping rows, while each row's update icon opens PassengerInfoActivity to edit that passenger.
 * Rows come from ticketList, which appendData fills. Chosen passengers live in selectList, which
 * callers read or replace through getSelectList and setSelectList. Each row tap runs the selection
 * rules in the row's click listener and then redraws, so every visible checkmark is recomputed
 * from selectList.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.BusTicketPassengerBean;
import com.zenbefen.android.main.busticket.BusTicketFragment;
import com.zenbefen.android.main.busticket.PassengerInfoActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.util.ArrayList;

public class BusTicketPassengerAdapter extends DataListAdapter {
	
	/**
	 * Rows to display. appendData grows it and redraws; clearData empties it without calling
	 * notifyDataSetChanged.
	 */
	private ArrayList<BusTicketPassengerBean> ticketList = new ArrayList<BusTicketPassengerBean>();
	//选中的乘车人信息集合,外部访问 用 set和get方法
	private ArrayList<BusTicketPassengerBean> selectList = new ArrayList<BusTicketPassengerBean>();
	private LayoutInflater mInflater;
	private int positionId;
	private Context mContext;

	public BusTicketPassengerAdapter(Context context) {
		super();
		this.mInflater = LayoutInflater.from(context);	
		this.mContext = context;	
	}

	@SuppressWarnings("unchecked")
	public void appendData(ArrayList arg0) {
		ticketList.addAll(arg0);
		notifyDataSetChanged();
		
	}

	public void clearData() {
		ticketList.clear();
		
	}
	
	/**
	 * Keeps the caller's list object itself, so later taps add to and remove from that same list.
	 */
	public void setSelectList(ArrayList<BusTicketPassengerBean> selectList) {
		this.selectList = selectList;
		notifyDataSetChanged();
	}
	
	public ArrayList<BusTicketPassengerBean> getSelectList() {
		return selectList;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();		
			convertView = mInflater.inflate(R.layout.busticket_passenger_list_item,null);		
			holder.busticket_passenger_item_checkmark = (ImageView)convertView.findViewById(R.id.busticket_passenger_item_checkmark);
			holder.busticket_passenger_item_name = (TextView) convertView.findViewById(R.id.busticket_passenger_item_name);
			holder.busticket_passenger_item_type = (TextView) convertView.findViewById(R.id.busticket_passenger_item_type);		
			holder.busticket_passenger_item_id = (TextView)convertView.findViewById(R.id.busticket_passenger_item_id);	
			holder.busticket_passenger_item_update = (ImageView) convertView.findViewById(R.id.busticket_passenger_item_update);
			convertView.setTag(holder);
		}else {			
			holder = (ViewHolder) convertView.getTag();					
		}	
		
		final BusTicketPassengerBean bean = ticketList.get(position);
		// The checkmark is decided by matching mdid against selectList, not by object identity. It
		// is set on every bind because a recycled row keeps its previous image.
		if (isInSelectList(bean)) {
			holder.busticket_passenger_item_checkmark.setImageResource(R.drawable.icon_box_check);
		} else {
			holder.busticket_passenger_item_checkmark.setImageResource(R.drawable.icon_box);
		}
		
		if (bean != null) {
			holder.busticket_passenger_item_name.setText(bean.getRealname());
			holder.busticket_passenger_item_type.setText(bean.getTickettype());
			holder.busticket_passenger_item_id.setText(bean.getIdnum());	
		}	
		
		// Each row is Variable.WIDTH wide and 53 scaled by Variable.DESITY tall; with DESITY 2.0
		// that is 106.
		convertView.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH, (int) (53 * Variable.DESITY)));	
		
		holder.busticket_passenger_item_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, PassengerInfoActivity.class);
				// The bean itself travels as the PASSENGERBEAN extra for the edit screen.
				it.putExtra("PassengerInfoType", 0); //0代表修改
				it.putExtra("PASSENGERBEAN", bean);				
				mContext.startActivity(it);
				
			}
		});
		
		// Tap rules run in order. An already chosen passenger is unchosen. Otherwise the id number
		// must be new, the count must be under BusTicketFragment.PASSENGERLISTSIZE, and at most
		// one child ticket may be chosen. With a limit of 5 and five chosen, a sixth tap only
		// shows the limit toast.
		convertView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				//如果已存在，则取消选中
				if(isInSelectList(bean)){
					// This removal finds its target because isInSelectList has just put this very
					// bean into the list at the matching slot.
					selectList.remove(bean);
				}
				//如果同一个身份证已选，则不能再选
				else if (canInSelectList(bean)) {
					//总张数不能大于应选择几张
					if (selectList.size() < BusTicketFragment.PASSENGERLISTSIZE) {
						//儿童票最多只能选一张
						if (canChildSelectList(bean)) {
							selectList.add(bean);
						}			
					} else {
						Toast.makeText(mContext, "您最多可以一次性购买"+BusTicketFragment.PASSENGERLISTSIZE+"张票！", Toast.LENGTH_SHORT).show();
					}									
				} 
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}
	
	
	static class ViewHolder {
		private ImageView busticket_passenger_item_checkmark;
		private ImageView busticket_passenger_item_update;
		private TextView busticket_passenger_item_name;
		private TextView busticket_passenger_item_type;
		private TextView busticket_passenger_item_id;
	}




	/**
	 * Looks for a chosen passenger with the same mdid. On a match it replaces that entry with the
	 * given bean at the same index, so selectList holds the current object and keeps its order.
	 */
	private boolean isInSelectList(BusTicketPassengerBean data) {
		int size = selectList.size();
		for (int i = 0; i < size; i++) {
			if (data.getMdid().equals(selectList.get(i).getMdid())) {
				selectList.remove(i);
				selectList.add(i, data);
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Returns false, after a toast, when any chosen passenger already has the same id number.
	 */
	private boolean canInSelectList(BusTicketPassengerBean data) {
		int size = selectList.size();
		for (int i = 0; i < size; i++) {
			if (data.getIdnum().equals(selectList.get(i).getIdnum())) {
				Toast.makeText(mContext, "同一个身份证只可以买一张票！", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	
	//不是儿童票，或者尚未选择儿童票，则可以添加
	private boolean canChildSelectList(BusTicketPassengerBean data) {	
		// A non-child ticket always passes; a child ticket passes only when no chosen passenger
		// holds one.
		if (!"儿童票".equals(data.getTickettype())) {
				return true;
		} else {
			int len = 0;
			int size = selectList.size();
			for (int i = 0; i < size; i++) {
				if ("儿童票".equals(selectList.get(i).getTickettype())) {
					len++;
				}
			}
			if (len >= 1) {
				// 已选择一张儿童票
				Toast.makeText(mContext, "最多只可以选择一张儿童票！", Toast.LENGTH_SHORT)
						.show();
				return false;
			}	
		}
		return true;	
	}

	

}
