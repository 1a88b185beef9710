/*
 * Lays out advertisements in a list where each row holds two ads side by side, taken from a
 * DoubleBaseBean pair. Each half shows its image through the shared ImageLoader. When tapped, a
 * half opens its ad's outlink, along with its title, through ConfigureUtils.gotoDetail. A missing
 * half is hidden but keeps its space, and the divider views are hidden on the first row only.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.DoubleBaseBean;
import com.zenbefen.android.main.bean.OrderHomeBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class EHomeAdvGridAdapter extends BaseAdapter {

	/**
	 * Each entry is one row: getBean01 fills the first slot and getBean02 the second, and either
	 * may be null.
	 */
	private List<DoubleBaseBean<OrderHomeBean.AdvBean>> beanList = null;

	private LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private ImageLoader loader;
	private DisplayImageOptions options_circle;
	private Context mContext;

	public EHomeAdvGridAdapter(Context mContext, List<DoubleBaseBean<OrderHomeBean.AdvBean>> beanList,
			ImageLoader loader) {
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.beanList = beanList;
		this.loader = loader;
		this.options_circle = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_logo_50)
				.showImageForEmptyUri(R.drawable.default_logo_50)
				.showImageOnFail(R.drawable.default_logo_50).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = mInflater.inflate(R.layout.order_grid_item, null);
			holder.order_grid_item_view01 = (View) convertView
					.findViewById(R.id.order_grid_item_view01);
			holder.order_grid_item_01 = (RelativeLayout) convertView
					.findViewById(R.id.order_grid_item_01);
			holder.order_grid_item_pic01 = (ImageView) convertView
					.findViewById(R.id.order_grid_item_pic01);
			holder.order_grid_item_view02 = (View) convertView
					.findViewById(R.id.order_grid_item_view02);
			holder.order_grid_item_02 = (RelativeLayout) convertView
					.findViewById(R.id.order_grid_item_02);
			holder.order_grid_item_pic02 = (ImageView) convertView
					.findViewById(R.id.order_grid_item_pic02);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// bean is final so the click listeners built below can read the pair when a tap happens.
		final DoubleBaseBean<OrderHomeBean.AdvBean> bean = beanList.get(position);
		if (bean != null) {
			if (bean.getBean01() != null) {
				holder.order_grid_item_01.setVisibility(View.VISIBLE);
				loader.displayImage(bean.getBean01().getImage(),
						holder.order_grid_item_pic01, options_circle);
				holder.order_grid_item_01.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Empty strings fill the first and third arguments; only the title and
						// outlink come from the ad.
						ConfigureUtils.gotoDetail(mContext, "",
								bean.getBean01().getTitle(), "", bean.getBean01().getOutlink());
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space in the row.
				holder.order_grid_item_01.setVisibility(View.INVISIBLE);
			}

			if (bean.getBean02() != null) {
				holder.order_grid_item_02.setVisibility(View.VISIBLE);
				loader.displayImage(bean.getBean02().getImage(),
						holder.order_grid_item_pic02, options_circle);
				holder.order_grid_item_02.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ConfigureUtils.gotoDetail(mContext, "",
								bean.getBean02().getTitle(), "", bean.getBean02().getOutlink());
					}
				});
			} else {
				holder.order_grid_item_02.setVisibility(View.INVISIBLE);
			}
		}

		// Row 0 hides both divider views and every later row shows them. Both branches set
		// visibility because views are recycled.
		if (position == 0) {
			holder.order_grid_item_view01.setVisibility(View.INVISIBLE);
			holder.order_grid_item_view02.setVisibility(View.INVISIBLE);
		} else {
			holder.order_grid_item_view01.setVisibility(View.VISIBLE);
			holder.order_grid_item_view02.setVisibility(View.VISIBLE);
		}

		// Each row fills the parent's width and is 80 scaled by Variable.DESITY tall, which is 160
		// at DESITY 2.0.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (80 * Variable.DESITY)));
		return convertView;
	}

	static class GridViewHolder {
		private View order_grid_item_view01;
		private View order_grid_item_view02;
		private RelativeLayout order_grid_item_01;
		private RelativeLayout order_grid_item_02;
		private ImageView order_grid_item_pic01;
		private ImageView order_grid_item_pic02;
	}

}
