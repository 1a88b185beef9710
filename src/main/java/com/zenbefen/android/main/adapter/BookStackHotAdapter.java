/*
 * Shows the book stack's featured sections, one row per section with a title, up to three book
 * covers with titles, and a link to the full category. appendData adds sections and refreshes the
 * list. getView reuses or inflates a row and loads the section's first three covers through the
 * shared ImageLoader. A tap on a book goes to goBookDetail, and a tap on the link opens
 * BookStackClassifyActivity with the section's api. The strip between rows takes its color from
 * the ModuleData passed in, read again on each bind.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BookStackBookBean;
import com.zenbefen.android.main.bean.BookStackHotBean;
import com.zenbefen.android.main.bookstack.BookStackBookDetailActivity;
import com.zenbefen.android.main.bookstack.BookStackClassifyActivity;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class BookStackHotAdapter extends DataListAdapter {
	private LayoutInflater mInflater;
	private ArrayList<BookStackHotBean> list = new ArrayList<BookStackHotBean>();
	/**
	 * Built once in the constructor and shared by every image request this adapter makes.
	 */
	private DisplayImageOptions options;
	/**
	 * One listener instance is shared by all cover images in every row.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context mContext;
	private ImageLoader loader;
	private ModuleData moduleData;

	public BookStackHotAdapter(Context context, ImageLoader loader, ModuleData moduleData) {
		this.mContext = context;
		this.loader = loader;
		mInflater = LayoutInflater.from(context);
		// The default logo shows while an image loads, for an empty url and on failure. Images are
		// cached in memory and on disk, scaled to the exact view size and decoded as RGB_565,
		// which uses two bytes per pixel and has no alpha.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo_50).showImageForEmptyUri(R.drawable.default_logo_50).showImageOnFail(R.drawable.default_logo_50).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.moduleData = moduleData;
	}

	/**
	 * Elements are treated as BookStackHotBean; another type throws ClassCastException only when
	 * its row is bound.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void appendData(ArrayList list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Empties the sections without notifying; the list shows the change at the next
	 * notifyDataSetChanged, such as the one appendData makes.
	 */
	@Override
	public void clearData() {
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
		// A recycled row keeps its ViewHolder in the tag, so the twelve view lookups run only once
		// per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bookstack_hotlist_item, null);
			holder.bookstack_hotitem_extraspace = (View) convertView.findViewById(R.id.bookstack_hotitem_extraspace);
			holder.bookstack_hotitem_title = (TextView) convertView.findViewById(R.id.bookstack_hotitem_title);
			holder.bookstack_hotitem_view1 = (LinearLayout) convertView.findViewById(R.id.bookstack_hotitem_view1);
			holder.bookstack_hotitem_iv1 = (ImageView) convertView.findViewById(R.id.bookstack_hotitem_iv1);
			holder.bookstack_hotitem_tv1 = (TextView) convertView.findViewById(R.id.bookstack_hotitem_tv1);
			holder.bookstack_hotitem_view2 = (LinearLayout) convertView.findViewById(R.id.bookstack_hotitem_view2);
			holder.bookstack_hotitem_iv2 = (ImageView) convertView.findViewById(R.id.bookstack_hotitem_iv2);
			holder.bookstack_hotitem_tv2 = (TextView) convertView.findViewById(R.id.bookstack_hotitem_tv2);
			holder.bookstack_hotitem_view3 = (LinearLayout) convertView.findViewById(R.id.bookstack_hotitem_view3);
			holder.bookstack_hotitem_iv3 = (ImageView) convertView.findViewById(R.id.bookstack_hotitem_iv3);
			holder.bookstack_hotitem_tv3 = (TextView) convertView.findViewById(R.id.bookstack_hotitem_tv3);
			holder.bookstack_hotitem_more = (TextView) convertView.findViewById(R.id.bookstack_hotitem_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			final BookStackHotBean bean = list.get(position);
			if (bean != null) {
				if (!TextUtils.isEmpty(bean.getTitle())) {
					holder.bookstack_hotitem_title.setText(bean.getTitle());
				} else {
					holder.bookstack_hotitem_title.setText("");
				}
				// The book cells and the "more" link are bound only when the section has at least
				// one book. Otherwise the cells are hidden and the link is cleared.
				if (bean.getData() != null && bean.getData().size() > 0) {
					// The cells are filled from indexes 0 to 2 in order; books after the third are
					// not shown.
					final BookStackBookBean bbean1 = bean.getData().get(0);
					if (bbean1 != null) {
						holder.bookstack_hotitem_view1.setVisibility(View.VISIBLE);
						loader.displayImage(bbean1.getImageUrl(), holder.bookstack_hotitem_iv1, options, animateFirstListener);
						holder.bookstack_hotitem_tv1.setText(bbean1.getTitle());
						holder.bookstack_hotitem_view1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								goBookDetail(bbean1.getMarcRecNo());
							}
						});
					} else {
						// INVISIBLE rather than GONE keeps the empty cell's space, so the
						// remaining covers stay in their columns.
						holder.bookstack_hotitem_view1.setVisibility(View.INVISIBLE);
					}
					// The size check gives null for a missing book; with two books, the first two
					// cells show and the third is hidden.
					final BookStackBookBean bbean2 = bean.getData().size() > 1 ? bean.getData().get(1) : null;
					if (bbean2 != null) {
						holder.bookstack_hotitem_view2.setVisibility(View.VISIBLE);
						loader.displayImage(bbean2.getImageUrl(), holder.bookstack_hotitem_iv2, options, animateFirstListener);
						holder.bookstack_hotitem_tv2.setText(bbean2.getTitle());
						holder.bookstack_hotitem_view2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								goBookDetail(bbean2.getMarcRecNo());
							}
						});
					} else {
						holder.bookstack_hotitem_view2.setVisibility(View.INVISIBLE);
					}
					// Same pattern for the third cell, which is shown only when the section holds
					// at least three books.
					final BookStackBookBean bbean3 = bean.getData().size() > 2 ? bean.getData().get(2) : null;
					if (bbean3 != null) {
						holder.bookstack_hotitem_view3.setVisibility(View.VISIBLE);
						loader.displayImage(bbean3.getImageUrl(), holder.bookstack_hotitem_iv3, options, animateFirstListener);
						holder.bookstack_hotitem_tv3.setText(bbean3.getTitle());
						holder.bookstack_hotitem_view3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								goBookDetail(bbean3.getMarcRecNo());
							}
						});
					} else {
						holder.bookstack_hotitem_view3.setVisibility(View.INVISIBLE);
					}

					// The link text comes from the section, and a tap opens the category screen
					// with the section's api as the BOOKLIST_API extra.
					holder.bookstack_hotitem_more.setText(bean.getMore());
					holder.bookstack_hotitem_more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, BookStackClassifyActivity.class);
							intent.putExtra("BOOKLIST_API", bean.getApi());
							mContext.startActivity(intent);
						}
					});
				} else {
					holder.bookstack_hotitem_view1.setVisibility(View.INVISIBLE);
					holder.bookstack_hotitem_view2.setVisibility(View.INVISIBLE);
					holder.bookstack_hotitem_view3.setVisibility(View.INVISIBLE);
					holder.bookstack_hotitem_more.setText("");
					// Removing the listener keeps a recycled row from opening the category of the
					// section it showed before.
					holder.bookstack_hotitem_more.setOnClickListener(null);
				}
			}
		} catch (Exception e) {
		}
		// Set outside the try block, so the strip color applies even when binding a section
		// throws.
		holder.bookstack_hotitem_extraspace.setBackgroundColor(moduleData.getListBackground());
		return convertView;
	}

	/**
	 * Opens the detail screen for one book, passing the record number it receives as the BOOK_ID
	 * extra.
	 */
	private void goBookDetail(String bookId) {
		Intent intent = new Intent(mContext, BookStackBookDetailActivity.class);
		intent.putExtra("BOOK_ID", bookId);
		mContext.startActivity(intent);
	}

	/**
	 * One holder per inflated row, covering the title, three cells of container, cover and
	 * caption, the more link and the spacer strip.
	 */
	static class ViewHolder {
		private View bookstack_hotitem_extraspace;
		private TextView bookstack_hotitem_title;
		private LinearLayout bookstack_hotitem_view1;
		private ImageView bookstack_hotitem_iv1;
		private TextView bookstack_hotitem_tv1;
		private LinearLayout bookstack_hotitem_view2;
		private ImageView bookstack_hotitem_iv2;
		private TextView bookstack_hotitem_tv2;
		private LinearLayout bookstack_hotitem_view3;
		private ImageView bookstack_hotitem_iv3;
		private TextView bookstack_hotitem_tv3;
		private TextView bookstack_hotitem_more;
	}
}
