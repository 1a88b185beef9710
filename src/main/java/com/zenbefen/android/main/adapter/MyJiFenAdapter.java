/*
 * Shows a list of point-record groups where each row is a date header followed by a stack of
 * cards, one card per item in the group. getView recycles the outer row through ViewHolder,
 * empties its card container and calls bindView once per item. bindView inflates a fresh card and
 * fills in the title, an optional remark with its icon, and a signed amount whose color depends on
 * a minus sign. The backing list is the one passed to the constructor, so appendData grows the
 * caller's list as well and then asks the list view to redraw.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.MyJiFenBean;
import com.zenbefen.android.main.bean.MyJiFenItemBean;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MyJiFenAdapter extends DataListAdapter{
	private Context mContext;
	/**
	 * Held by reference, not copied; getCount and getView read it directly, so it must not be
	 * null.
	 */
	private ArrayList<MyJiFenBean> mMyJiFenBean;
	public ImageLoader loader;
	private DisplayImageOptions options_56;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public MyJiFenAdapter(Context mContext,ArrayList<MyJiFenBean> myjifenBean,ImageLoader mLoader){
		this.mContext=mContext;
		this.mMyJiFenBean = myjifenBean;	
		this.loader = mLoader;

		// One drawable serves as placeholder, empty-URI image and failure image; RGB_565 uses two
		// bytes per pixel instead of four, at the cost of alpha.
		options_56 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.jifen_icon_sure)
		.showImageForEmptyUri(R.drawable.jifen_icon_sure)
		.showImageOnFail(R.drawable.jifen_icon_sure)
		.cacheInMemory(true) 
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void appendData(ArrayList data) {
		mMyJiFenBean.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMyJiFenBean.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myjifen_checkout_listitem, null);
			holder.mJiFenLayout = (LinearLayout) convertView.
					findViewById(R.id.myjifen_list_content);
			holder.mJiFenDate = (TextView) convertView.
					findViewById(R.id.jifen_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyJiFenBean jBean = mMyJiFenBean.get(position);
		
		if(jBean!=null){
			// String concatenation turns whatever getDateline returns into text.
			holder.mJiFenDate.setText(jBean.getDateline()+"");
			// Recycled rows still hold the previous group's cards, so the container is emptied
			// before new cards are added; without this, cards would pile up while scrolling.
			holder.mJiFenLayout.removeAllViews();
			for(MyJiFenItemBean itembean:jBean.getLists()){
			bindView(holder, itembean);
			}
		}
		return convertView;
	}
	static class ViewHolder {
		LinearLayout mJiFenLayout;
		TextView mJiFenDate;
	}
	
	private void bindView(ViewHolder holder,MyJiFenItemBean jBean){
		
		// Cards are inflated anew on every bind and never recycled, so a group of n items costs n
		// inflations each time its row is shown.
		CardHolder vh=new CardHolder();
		View myFragView= LayoutInflater.from(mContext).inflate(R.layout.myjifeng_list_carditem, null);
		
		vh.mJiFenName=(TextView)myFragView.findViewById(R.id.jifen_name);
		
		vh.mJiFenDetailLL=(LinearLayout)myFragView.findViewById(R.id.jifen_detail_layout);
		vh.mJiFenDetailIv=(ImageView)myFragView.findViewById(R.id.jifen_detail_iv);
		vh.mJiFenDetail=(TextView)myFragView.findViewById(R.id.jifen_detail_tv);
		vh.mJiFenNo=(TextView)myFragView.findViewById(R.id.jifen_num_tv);
		
		holder.mJiFenLayout.addView(myFragView);
		
		vh.mJiFenName.setText(jBean.getTitle());
		// The icon is only requested when there is remark text; with no remark the whole detail
		// area is taken out of layout with GONE.
		if(!TextUtils.isEmpty(jBean.getRemark())){
			vh.mJiFenDetail.setText(jBean.getRemark());
			if(jBean.getIcon()!=null){
				loader.displayImage(jBean.getIcon().getUrl(), vh.mJiFenDetailIv,options_56,animateFirstListener);
			}
			vh.mJiFenDetailLL.setVisibility(View.VISIBLE);
		}else{
			vh.mJiFenDetailLL.setVisibility(View.GONE);
		}
		String credit1=jBean.getCredit1();
		// TextUtils.isEmpty is true for null as well as "", and both fall through to "+0".
		// Otherwise the literal substring is stripped and a '-' anywhere picks the first color.
		// For example "-20" plus that suffix shows "-20" in the first color, while "+5" shows in
		// the second.
		if(!TextUtils.isEmpty(credit1)){
			credit1=credit1.replace("积分", "");
			if(credit1.contains("-")){
				vh.mJiFenNo.setTextColor(Color.parseColor("#dd5858"));
			}else{
				vh.mJiFenNo.setTextColor(Color.parseColor("#3bc697"));
			}
			vh.mJiFenNo.setText(credit1);
		}else{
			vh.mJiFenNo.setText("+0");
			vh.mJiFenNo.setTextColor(Color.parseColor("#3bc697"));
		}
	}
	static class CardHolder{
		TextView mJiFenName;
		TextView mJiFenNo;
		LinearLayout mJiFenDetailLL;
		ImageView mJiFenDetailIv;
		TextView mJiFenDetail;
	}

}
