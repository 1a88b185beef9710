/*
 * Builds one list row per goods bean taken from the inherited items list of DataListAdapter, and
 * reuses a row view when the list passes one back. Each getView call fills the picture, title and
 * both prices from the bean at that position. It then attaches a click listener that hands the
 * bean's id, title and outlink to ConfigureUtils.gotoDetail. Pictures come from the ImageLoader
 * passed to the constructor, not from the shared instance.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.OrderHomeBean.GoodsBean;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.xlistview.DataListAdapter;

/**
 * One row per goods (OrderHomeBean.GoodsBean): picture, title, group price and struck-through
 * market price. A tap opens the goods' outlink.
 */
public class EHomeGoodsListAdapter extends DataListAdapter {

	private Context mContext;
	/**
	 * Every row picture goes through this loader, so it must be non-null before the first getView.
	 */
	private ImageLoader loader;

	public EHomeGoodsListAdapter(Context context, ImageLoader loader) {
		this.mContext = context;
		this.loader = loader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds every child view of this layout, so only a missing row is
		// inflated. All fields below are written again on each bind because a reused row still
		// shows its previous bean.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.allgoods_listitem, null);
		}
		// The cast requires items to hold only GoodsBean objects; any other type throws
		// ClassCastException here.
		final GoodsBean bean = (GoodsBean) items.get(position);
		loader.displayImage(bean.getImage(), (ImageView) convertView.findViewById(R.id.item_img), ImageOption.def_50);
		((TextView) convertView.findViewById(R.id.item_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.allgoods_listitem_price)).setText("￥" + bean.getTeam_price());
		TextView original = (TextView) convertView.findViewById(R.id.allgoods_listitem_originalprice);
		original.setText("￥" + bean.getMarket_price());
		// This runs on every bind, and setFlags sets the paint's flags to exactly this value.
		original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// A new listener replaces the old one on each bind, so a recycled row opens the bean now
		// at this position rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigureUtils.gotoDetail(mContext, bean.getId(), bean.getTitle(), "", bean.getOutlink());
			}
		});
		return convertView;
	}
}
