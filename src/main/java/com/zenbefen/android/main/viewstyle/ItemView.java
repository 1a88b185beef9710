package com.zenbefen.android.main.viewstyle;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.main.util.AnimateFirstDisplayListener;

import net.tsz.afinal.FinalDb;

/**
 * One row of a DataListAdapter: holder is the row's view, setData binds an item to it.
 */
public abstract class ItemView {
	public View holder;
	protected Context mContext;

	public ItemView() {
	}

	public ItemView(Context context) {
		this.mContext = context;
	}

	public ItemView(View holder) {
		this.holder = holder;
		this.mContext = holder.getContext();
	}

	/**
	 * For rows that build their view from a mapping; the plain rows build it in their constructor.
	 */
	public void init(Context context, ViewDataMapping mapping, AnimateFirstDisplayListener afd, FinalDb db) {
		this.mContext = context;
	}

	public abstract void setData(int position, Object data);
}
