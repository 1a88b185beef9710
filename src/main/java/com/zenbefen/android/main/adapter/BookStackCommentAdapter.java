/*
 * Lists book reviews, each row showing the reviewer's name with the review time and the review
 * text below. appendData adds reviews and refreshes the list. getView reuses a recycled row or
 * inflates bookstack_comment_item, keeping its two text views in a ViewHolder stored in the tag,
 * then fills them from the review at that position.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.BookStackCommentBean;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.util.ArrayList;

public class BookStackCommentAdapter extends DataListAdapter {
	private LayoutInflater mInflater;
	private ArrayList<BookStackCommentBean> list = new ArrayList<BookStackCommentBean>();
	private Context mContext;

	public BookStackCommentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public void appendData(ArrayList list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		// Empties the reviews without notifying; the rows change at the next notifyDataSetChanged.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bookstack_comment_item, null);
			holder.bookstack_title = (TextView) convertView.findViewById(R.id.bookstack_title);
			holder.bookstack_content = (TextView) convertView.findViewById(R.id.bookstack_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips all binding, so the row keeps whatever the recycled view last showed.
		BookStackCommentBean bean = list.get(position);
		if (bean != null) {
			// The time is appended after four spaces only when a name exists; with no name the
			// whole title is cleared, time included.
			if (!TextUtils.isEmpty(bean.getName())) {
				holder.bookstack_title.setText(bean.getName() + "    " + bean.getReviewTime());
			} else {
				holder.bookstack_title.setText("");
			}
			// The review text is set when it is non-empty and cleared otherwise.
			if (!TextUtils.isEmpty(bean.getReview())) {
				holder.bookstack_content.setText(bean.getReview());
			} else {
				holder.bookstack_content.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Caches the two text views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		private TextView bookstack_title;
		private TextView bookstack_content;
	}
}
