/*
 * Binds picture cards to a grid, each cell showing an image loaded through the given ImageLoader
 * and a title. The caller sets cell size through itemWidth and text size through
 * moduleIconPercent, so the caller controls the layout while the adapter only fills each cell from
 * gridList.
 */
package com.zenbefen.android.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.CardPicBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CardGridAdapter extends BaseAdapter {

	private List<CardPicBean> gridList = null;
	private LayoutInflater mInflater;
	private int itemWidth;//列表项的宽度
	private ImageLoader loader;
	private DisplayImageOptions options_circle;
	private float moduleIconPercent;
	/**
	 * Side, in pixels, of the image size requested from Util.getImageUrlByWidthHeight; it is set
	 * once in the constructor to Variable.WIDTH.
	 */
	private int cardWidth = 0;

	public CardGridAdapter(Context mContext, List<CardPicBean> gridList,
			int itemWidth, ImageLoader loader, float moduleIconPercent) {
		this.mInflater = LayoutInflater.from(mContext);
		this.gridList = gridList;
		this.itemWidth = itemWidth;
		this.moduleIconPercent = moduleIconPercent;
		this.loader = loader;
		cardWidth = (int) (Variable.WIDTH  - 0 * Variable.DESITY);
		// The default logo shows while loading and for an empty or failed URL. Loaded images are
		// cached in memory and on disk.
		this.options_circle = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_logo_50)
				.showImageForEmptyUri(R.drawable.default_logo_50)
				.showImageOnFail(R.drawable.default_logo_50).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		return gridList.size();
	}

	@Override
	public Object getItem(int position) {
		return gridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = mInflater.inflate(R.layout.home_griditem, null);
			holder.gridContent = (LinearLayout) convertView.findViewById(R.id.grid_layout);
			holder.gridIcon = (ImageView) convertView.findViewById(R.id.grid_icon);
			holder.gridName = (TextView) convertView.findViewById(R.id.grid_name);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		CardPicBean info = gridList.get(position);
		if (info != null) {
			// The image request asks for a square of cardWidth by cardWidth, whatever the cell
			// size.
			loader.displayImage(Util.getImageUrlByWidthHeight(info.getUrl(), cardWidth , cardWidth), holder.gridIcon, options_circle);
			holder.gridName.setText(info.getTitle());
			// Title size scales a base of 16, so a percent of 0.75 gives 12.
			holder.gridName.setTextSize(moduleIconPercent*16.0F);
		}
		// Cells are 1.1 times taller than wide, so an itemWidth of 200 gives 220 after truncation
		// to int. The params are reset on every bind, recycled views included.
		convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int) (itemWidth*1.1)));

		return convertView;
	}
	
	static class GridViewHolder {
		LinearLayout gridContent;
		ImageView gridIcon;
		TextView gridName;
	}
}
