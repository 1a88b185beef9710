/*
 * Shows book categories as single-line rows of fixed height, each opening BookStackListActivity
 * when tapped. appendData adds categories and refreshes the list. getView reuses or inflates a
 * row, sets the title and attaches a click listener that carries the category's title, its id and
 * the api string given to the constructor, then sets the row height.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.BookStackClassifyBean;
import com.zenbefen.android.main.bookstack.BookStackListActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.xlistview.DataListAdapter;

import java.util.ArrayList;

public class BookStackClassifyAdapter extends DataListAdapter {
	private LayoutInflater mInflater;
	private ArrayList<BookStackClassifyBean> list = new ArrayList<BookStackClassifyBean>();
	private Context mContext;
	/**
	 * Passed unchanged to every list screen this adapter opens, as the BOOKLIST_API extra.
	 */
	private String api;

	public BookStackClassifyAdapter(Context context, String api) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.api = api;
	}

	@Override
	public void appendData(ArrayList list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it alter the rows
	 * shown after the next refresh.
	 */
	public ArrayList<BookStackClassifyBean> getClassifylist() {
		return list;
	}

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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bookstack_alllist_item, null);
			holder.bookstack_alllist_item_tv = (TextView) convertView.findViewById(R.id.bookstack_alllist_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			final BookStackClassifyBean bean = list.get(position);
			// A null bean or an empty title clears the text, so a recycled row does not keep
			// another category's title.
			if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
				holder.bookstack_alllist_item_tv.setText(bean.getTitle());
			} else {
				holder.bookstack_alllist_item_tv.setText("");
			}
			// The listener captures this position's bean and replaces the recycled row's listener
			// on every bind.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BookStackListActivity.class);
					intent.putExtra("BOOKLIST_TITLE", bean.getTitle());
					intent.putExtra("BOOKLIST_API", api);
					intent.putExtra("BOOKLIST_CLASS", bean.getId());
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
		// The height is 37 density units converted to pixels by multiplying by Variable.DESITY and
		// truncating; at 2.0 the row is 74 pixels. This runs after the try block, so it applies
		// even when binding throws.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (37 * Variable.DESITY)));
		return convertView;
	}

	static class ViewHolder {
		private TextView bookstack_alllist_item_tv;
	}
}
