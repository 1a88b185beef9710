package com.zenbefen.android.main.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * ListViewLayout that shows its items in several columns: each list row holds the next
 * columnCount items side by side, each as tall as its own content. getAdapter still returns the
 * item adapter, so loading code counts items, not rows.
 */
public class WaterFallViewLayout extends ListViewLayout {
	private int columnCount = 2;

	public WaterFallViewLayout(Context context, AttributeSet attrs, int paddingtype, int padding) {
		super(context, attrs, paddingtype, padding);
	}

	@Override
	public void setColumnCount(int count) {
		columnCount = Math.max(1, count);
	}

	@Override
	public void setAdapter(DataListAdapter adapter) {
		super.setAdapter(adapter);
		final RowAdapter rows = new RowAdapter(adapter);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				rows.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				rows.notifyDataSetInvalidated();
			}
		});
		getListView().setAdapter(rows);
	}

	private class RowAdapter extends BaseAdapter {
		private DataListAdapter items;

		RowAdapter(DataListAdapter items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return (items.getCount() + columnCount - 1) / columnCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null || row.getChildCount() != columnCount) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.TOP);
				row.setTag(new int[columnCount]);
				for (int i = 0; i < columnCount; i++) {
					row.addView(new EmptyCell(parent.getContext()), cellParams());
				}
			}
			int[] types = (int[]) row.getTag();
			for (int i = 0; i < columnCount; i++) {
				int index = position * columnCount + i;
				View old = row.getChildAt(i);
				View cell;
				if (index < items.getCount()) {
					// A cell is handed back to the item adapter only for an item of the same type.
					int type = items.getItemViewType(index);
					cell = items.getView(index, old instanceof EmptyCell || types[i] != type ? null : old, row);
					types[i] = type;
				} else {
					cell = old instanceof EmptyCell ? old : new EmptyCell(parent.getContext());
				}
				if (cell == null) {
					cell = new EmptyCell(parent.getContext());
				}
				if (cell != old) {
					row.removeViewAt(i);
					row.addView(cell, i, cellParams());
				}
			}
			return row;
		}

		private LinearLayout.LayoutParams cellParams() {
			return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		}
	}

	/** Fills the place of a missing item in the last row. */
	private static class EmptyCell extends View {
		EmptyCell(Context context) {
			super(context);
		}
	}
}
