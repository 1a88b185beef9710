/*
 * Fills recycled rows from BuyProductBean items held in the inherited items list, and loads
 * pictures through the shared ImageLoader instance. Each bind writes index_pic, title,
 * youhui_price, cheap_status and count_type into the row. It also replaces the click listener with
 * one that starts HuigouDetailActivity, passing the bean's dataId as the extra "id".
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.BuyProductBean;
import com.zenbefen.android.main.detail.huigou.HuigouDetailActivity;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.xlistview.DataListAdapter;

/**
 * The signed-in user's group-buying offers (BuyProductBean of "my_cheap"): picture, title, price,
 * state and the time taken (kept in count_type). A tap opens the offer.
 */
public class HuigouMyAdapter extends DataListAdapter {

	private Context mContext;

	public HuigouMyAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled one already has these children and is fully
		// rewritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.huigou_mycheap_list_item, null);
		}
		// Assumes every entry in items is a BuyProductBean; any other type throws
		// ClassCastException.
		final BuyProductBean bean = (BuyProductBean) items.get(position);
		// The shared ImageLoader must be configured before the first row binds, because this calls
		// getInstance instead of taking an injected loader.
		ImageLoader.getInstance().displayImage(bean.getIndex_pic(), (ImageView) convertView.findViewById(R.id.item_preview),
				ImageOption.def_50);
		((TextView) convertView.findViewById(R.id.item_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.item_cheap_price_num)).setText(bean.getYouhui_price());
		((TextView) convertView.findViewById(R.id.item_status)).setText(bean.getCheap_status());
		((TextView) convertView.findViewById(R.id.item_time)).setText(bean.getCount_type());
		// The listener is rebuilt on each bind so that a recycled row opens the offer now at its
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be able to start an activity. A non-activity context without
				// FLAG_ACTIVITY_NEW_TASK makes startActivity fail.
				Intent intent = new Intent(mContext, HuigouDetailActivity.class);
				// The key "id" has to match the key the receiving activity reads; the value is
				// dataId as a String.
				intent.putExtra("id", bean.getDataId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
