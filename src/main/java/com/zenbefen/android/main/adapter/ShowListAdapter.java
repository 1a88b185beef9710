/*
 * Lays out a flat list of shows as a grid of three per row on top of a plain list view, so each
 * adapter row covers three consecutive items. getCount rounds the item count up to whole rows, and
 * getView maps row r to items 3r, 3r+1 and 3r+2, hiding the unused cells of a short last row. Cell
 * size is computed once in the constructor from screen width and density and applied to all three
 * cells of every row. Tapping a cell opens TicketDetailActivity with that item's id. Data arrives
 * through appendData, which redraws, while clearData empties the list without a redraw.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.ShowBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.detail.TicketDetailActivity;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ShowListAdapter extends DataListAdapter {

	private Context mContext;
	/**
	 * Its size, not getCount, is the real number of shows, and getListSize reports it.
	 */
	private ArrayList<ShowBean> data_list;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * One LayoutParams object is shared and set on every cell view of every row.
	 */
	private LinearLayout.LayoutParams params;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public ShowListAdapter(Context context,ImageLoader loader){
		this.mContext = context;
		this.loader = loader;
		data_list = new ArrayList<ShowBean>();
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_logo_50)
			.showImageForEmptyUri(R.drawable.default_logo_50)
			.showImageOnFail(R.drawable.default_logo_50)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Splits the screen width into three after subtracting 40 density-scaled units. For
		// example, WIDTH 1080 and DESITY 3 give (1080 - 120) / 3 = 320 px wide and 320 / 0.8 = 400
		// px tall, with 30 px side and top margins.
		int width= (int) ((Variable.WIDTH - 10 * 4 * Variable.DESITY) / 3);
		params = new android.widget.LinearLayout.LayoutParams(width,
				(int)(width/0.8));
		params.leftMargin = (int) (10 * Variable.DESITY);
		params.rightMargin = (int) (10 * Variable.DESITY);
		params.topMargin = (int) (10 * Variable.DESITY);
		params.gravity = Gravity.CENTER;
		
	}
	
	@Override
	public void appendData(ArrayList data) {
		data_list.addAll(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the list view keeps showing its old rows until a
	 * later append or refresh.
	 */
	public void clearData(){
		data_list.clear();
	}
	
	
	public int getListSize(){
		return data_list==null?0:data_list.size();
	}
	
	@Override
	public int getCount() {
		// Ceiling of size / 3: 6 items give 2 rows, and 7 items give 2 + 1 = 3 rows.
		int count = 0;
		if(data_list!=null){
			if(data_list.size()%3==0){
				count = data_list.size()/3;
			}else{
				count = data_list.size()/3+1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.show_list_item_layout, null);
			holder.mLayout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
			holder.mLayout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
			holder.mLayout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
			holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.show_layout1);
			holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.show_layout2);
			holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.show_layout3);
			
			
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.show_img1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.show_img2);
			holder.imageView3 = (ImageView) convertView.findViewById(R.id.show_img3);
			holder.show_name1 = (TextView) convertView.findViewById(R.id.show_name1);
			holder.show_name2 = (TextView) convertView.findViewById(R.id.show_name2);
			holder.show_name3 = (TextView) convertView.findViewById(R.id.show_name3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reapplied on each bind so that recycled rows also carry the computed size.
		holder.layout1.setLayoutParams(params);
		holder.layout2.setLayoutParams(params);
		holder.layout3.setLayoutParams(params);
		
		final int index1 = position * 3;
		final int index2 = position *3+1;
		final int index3 = position*3 + 2;
		// Only the last row can be short. When the size is a multiple of three this branch is
		// never reached, because getCount then stops at size / 3 - 1. With 7 items, row 2 equals 7
		// / 3 and the remainder of 1 shows only index 6.
		if(position == data_list.size()/3){
			if(data_list.size()%3==1){
				holder.mLayout1.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the empty cells' space reserved in the row.
				holder.mLayout2.setVisibility(View.INVISIBLE);
				holder.mLayout3.setVisibility(View.INVISIBLE);
				final ShowBean bean1 = data_list.get(index1);
				
				holder.show_name1.setText(bean1.getTitle());//活动名称
				// Each cell asks Util for a URL built from the image URL with 210 and 300; the
				// loader shows the placeholder drawable until the image arrives, and again on
				// failure.
				loader.displayImage(Util.getImageUrlByWidthHeight(bean1.getImgUrl(), 210, 300), holder.imageView1,options,animateFirstListener);
				
				// The listener captures this bind's bean, so re-binding a recycled row replaces it
				// and a tap opens the item that row now shows.
				holder.mLayout1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,TicketDetailActivity.class);
						intent.putExtra("id", bean1.getId());
						mContext.startActivity(intent);
					}
				});
			}else if(data_list.size()%3==2){
				holder.mLayout1.setVisibility(View.VISIBLE);
				holder.mLayout2.setVisibility(View.VISIBLE);
				holder.mLayout3.setVisibility(View.INVISIBLE);
				final ShowBean bean1 = data_list.get(index1);
				final ShowBean bean2 = data_list.get(index2);
				holder.show_name1.setText(bean1.getTitle());
				holder.show_name2.setText(bean2.getTitle());
				loader.displayImage(Util.getImageUrlByWidthHeight(bean1.getImgUrl(), 210, 300), holder.imageView1,options,animateFirstListener);
				loader.displayImage(Util.getImageUrlByWidthHeight(bean2.getImgUrl(), 210, 300), holder.imageView2,options,animateFirstListener);
				
				holder.mLayout1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,TicketDetailActivity.class);
						intent.putExtra("id", bean1.getId());
						mContext.startActivity(intent);
					}
				});
				holder.mLayout2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,TicketDetailActivity.class);
						intent.putExtra("id", bean2.getId());
						mContext.startActivity(intent);
					}
				});
			}
		}else{
			// A full row: all three indices lie inside the list because this row comes before any
			// partial last row.
			holder.mLayout1.setVisibility(View.VISIBLE);
			holder.mLayout2.setVisibility(View.VISIBLE);
			holder.mLayout3.setVisibility(View.VISIBLE);
			final ShowBean bean1 = data_list.get(index1);
			final ShowBean bean2 = data_list.get(index2);
			final ShowBean bean3 = data_list.get(index3);
			holder.show_name1.setText(bean1.getTitle());
			holder.show_name2.setText(bean2.getTitle());
			holder.show_name3.setText(bean3.getTitle());
			loader.displayImage(Util.getImageUrlByWidthHeight(bean1.getImgUrl(), 210, 300), holder.imageView1,options,animateFirstListener);
			loader.displayImage(Util.getImageUrlByWidthHeight(bean2.getImgUrl(), 210, 300), holder.imageView2,options,animateFirstListener);
			loader.displayImage(Util.getImageUrlByWidthHeight(bean3.getImgUrl(), 210, 300), holder.imageView3,options,animateFirstListener);
			
			holder.mLayout1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TicketDetailActivity.class);
					intent.putExtra("id", bean1.getId());
					mContext.startActivity(intent);
				}
			});
			holder.mLayout2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TicketDetailActivity.class);
					intent.putExtra("id", bean2.getId());
					mContext.startActivity(intent);
				}
			});
			holder.mLayout3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TicketDetailActivity.class);
					intent.putExtra("id", bean3.getId());
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		LinearLayout mLayout1,mLayout2,mLayout3;
		ImageView imageView1,imageView2,imageView3;
		TextView show_name1;
		TextView show_name2;
		TextView show_name3;
		RelativeLayout layout1,layout2,layout3;
	}

}
