/*
 * Backs a popup list of column tags. Each row shows the tag name and, when the tag has an index
 * picture, an icon. Text colour and size come from the ModuleData passed in, and icons load
 * through the shared ImageLoader. typeId is only stored here and handed back to callers.
 */
package com.zenbefen.android.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.TagBean;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ColumnPopListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TagBean> list;
	private String typeId;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ModuleData moduleData;

	public ColumnPopListAdapter(Context context, ArrayList<TagBean> list,  ImageLoader loader,ModuleData moduleData) {
		this.mContext = context;
		this.list = list;
		this.loader = loader;
		this.moduleData = moduleData;
		// The column icon drawable stands in while loading and for empty or failed URLs. RGB_565
		// stores bitmaps without alpha, at two bytes per pixel.
		this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.column_item_icon)
				.showImageForEmptyUri(R.drawable.column_item_icon).showImageOnFail(R.drawable.column_item_icon)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeId() {
		return typeId;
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
		return position;
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagBean bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.column_pop_item, null);
			holder = new ViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.column_pop_item_img);
			holder.mName = (TextView) convertView.findViewById(R.id.column_pop_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (bean != null) {
			holder.mName.setText(bean.getName());
			// Color.parseColor throws IllegalArgumentException if getColumnFontColor returns a
			// string it cannot parse as a colour.
			holder.mName.setTextColor(Color.parseColor(moduleData.getColumnFontColor()));
			holder.mName.setTextSize(moduleData.getColumnFontSize());
			// Recycled rows may carry either layout, so each branch sets the icon visibility and
			// the centring rule every time.
			if (!TextUtils.isEmpty(bean.getIndexpic())) {
				holder.mIcon.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams titlepar = (RelativeLayout.LayoutParams) holder.mName.getLayoutParams();
				// Passing 0 clears CENTER_IN_PARENT, so the name is no longer centred while the
				// icon shows.
				titlepar.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				holder.mName.setLayoutParams(titlepar);
				// Icons are requested at 150 by 150.
				loader.displayImage(Util.getImageUrlByWidthHeight(bean.getIndexpic(), 150, 150), holder.mIcon, options);

			} else {
				holder.mIcon.setVisibility(View.GONE);
				RelativeLayout.LayoutParams titlepar = (RelativeLayout.LayoutParams) holder.mName.getLayoutParams();
				// Without an icon the name is centred in the row.
				titlepar.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.mName.setLayoutParams(titlepar);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mIcon;
		TextView mName;
	}
}
