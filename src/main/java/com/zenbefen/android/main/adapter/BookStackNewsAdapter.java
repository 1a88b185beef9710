/*
 * Backs a list of news cards. appendData fills the list, and getView binds each NewsBean's title,
 * thumbnail and module label, plus a play icon for video modules. A tap passes the item's id,
 * title, module and outlink to ConfigureUtils.gotoDetail. Exceptions during binding are swallowed,
 * so a bad item leaves its row partly filled and does not break the list.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ModuleUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * list数据ADapter
 * 
 */
public class BookStackNewsAdapter extends DataListAdapter {

	private ArrayList<NewsBean> list = new ArrayList<NewsBean>();
	private Context mContext;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public BookStackNewsAdapter(Context mContext, ImageLoader loader) {
		this.mContext = mContext;
		this.loader = loader;

		// The same placeholder covers loading, an empty URL and failure; memory and disc caching
		// with RGB_565 keeps repeated thumbnails cheap.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo_50) // 设置
																								// 默认
																								// 图片
				.showImageForEmptyUri(R.drawable.default_logo_50).showImageOnFail(R.drawable.default_logo_50)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void appendData(ArrayList data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so changes made through it reach the screen only after a
	 * notifyDataSetChanged.
	 */
	public ArrayList<NewsBean> getClassifylist() {
		return list;
	}

	@Override
	public void clearData() {
		// Does not notify; the old rows stay visible until the next appendData or refresh.
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_card_2, null);
			holder.card_topview = convertView.findViewById(R.id.card_topview);
			holder.card_2_layout = (LinearLayout) convertView.findViewById(R.id.card_2_layout);
			holder.card_2_img = (ImageView) convertView.findViewById(R.id.card_2_img);
			holder.card_2_video_playbtn = (ImageView) convertView.findViewById(R.id.card_2_video_playbtn);
			holder.card_2_text = (TextView) convertView.findViewById(R.id.card_2_text);
			holder.card_2_module_lab_moduletext = (TextView) convertView
					.findViewById(R.id.card_2_module_lab_moduletext);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {

			final NewsBean bean = list.get(position);
			if (bean != null) {
				String moudleId = bean.getModule_id();
				String title = bean.getTitle();

				holder.card_2_text.setText(title);

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ConfigureUtils.gotoDetail(mContext, bean.getId(), bean.getTitle(), bean.getModule_id(),
								bean.getOutlink());
					}
				});

				// 视频卡片显示
				if ("live".equals(moudleId) || "vod".equals(moudleId)) {
					holder.card_2_video_playbtn.setVisibility(View.VISIBLE);
				}
				else {
					holder.card_2_video_playbtn.setVisibility(View.GONE);
				}

				// 标签
				String mm = ModuleUtil.getModuleLabModuleText(moudleId);
				// An empty label hides the text view so that it takes no space in the card.
				if (TextUtils.isEmpty(mm)) {
					holder.card_2_module_lab_moduletext.setVisibility(View.GONE);
				} else {
					holder.card_2_module_lab_moduletext.setVisibility(View.VISIBLE);
					holder.card_2_module_lab_moduletext.setText(mm);
				}

				// A bean with no image passes a null URL, which shows the placeholder; otherwise
				// the URL asks for 80 by 50 multiplied by Variable.DESITY and truncated, so 2.0
				// gives 160 by 100 and 1.5 gives 120 by 75.
				loader.displayImage(bean.getImg() == null ? null :
						Util.getImageUrlByWidthHeight(bean.getImg().getUrl(), (int)(80*Variable.DESITY), (int)(50*Variable.DESITY)),
						holder.card_2_img, options, animateFirstListener);

			}

		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Holds the row's child views looked up once at inflation, so rebinding a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder {
		private View card_topview;
		private LinearLayout card_2_layout;
		private ImageView card_2_img;
		private ImageView card_2_video_playbtn;
		private TextView card_2_text;
		private TextView card_2_module_lab_moduletext;
	}
}
