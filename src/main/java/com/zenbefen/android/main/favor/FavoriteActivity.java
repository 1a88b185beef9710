/*
 * Lists the favourites stored on the device and lets the user open or remove them. refresh reads
 * the list anew from the database into the favors field, which FavorAdapter reads on each draw,
 * and shows or hides the empty view. refresh runs on every resume and after each removal. Removal
 * goes through FavoriteUtil.handlerFavor, whose removeFavorite callback triggers the refresh.
 */
package com.zenbefen.android.main.favor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "My favourites": the items saved from the detail screens (FavoriteUtil: id, module_id, title,
 * pic1). A tap opens the item again; a long press removes it.
 */
public class FavoriteActivity extends BaseSimpleActivity {

	/**
	 * refresh replaces this list rather than editing it; the adapter and listeners read the field,
	 * so they see the latest list.
	 */
	private List<Map<String, String>> favors = new ArrayList<Map<String, String>>();
	private FavorAdapter adapter = new FavorAdapter();
	private View empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favor_list);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("我的收藏");
		// Shown only when there are no favourites.
		empty = findViewById(R.id.favor_empty);
		ListView list = (ListView) findViewById(R.id.favor_listview);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> item = favors.get(position);
				// The stored id, title and module_id choose the detail screen; the outlink
				// argument is left blank.
				ConfigureUtils.gotoDetail(mContext, item.get("id"), item.get("title"), item.get("module_id"), "");
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(mContext).setMessage("取消收藏?").setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Passing true makes handlerFavor delete the item rather than save
								// it.
								FavoriteUtil.handlerFavor(true, fdb, favors.get(position), new FavoriteUtil.HandleFavor() {
									@Override
									public void removeFavorite() {
										refresh();
									}

									@Override
									public void addFavorite() {
									}
								});
							}
						}).show();
				// Returning true consumes the long press, so the plain click does not also open
				// the item.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every return, so favourites added or removed in detail screens show up here.
		refresh();
	}

	private void refresh() {
		favors = FavoriteUtil.getFavorList(fdb);
		adapter.notifyDataSetChanged();
		empty.setVisibility(favors.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == -2) {
			finish();
		}
	}

	private class FavorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return favors.size();
		}

		@Override
		public Object getItem(int position) {
			return favors.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids; the list has no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.column_list_item, null);
			}
			// The row layout is shared with the content lists; favourites have no brief or time,
			// so those two texts are blanked in case the view is recycled.
			Map<String, String> item = favors.get(position);
			((TextView) convertView.findViewById(R.id.column_item_name)).setText(item.get("title"));
			((TextView) convertView.findViewById(R.id.column_item_brief)).setText("");
			((TextView) convertView.findViewById(R.id.column_item_channel)).setText("");
			ImageView img = (ImageView) convertView.findViewById(R.id.column_item_iv);
			// Rows without a picture hide the image view; visibility is set in both branches
			// because views are reused.
			if (TextUtils.isEmpty(item.get("pic1"))) {
				img.setVisibility(View.GONE);
			} else {
				img.setVisibility(View.VISIBLE);
				loader.displayImage(item.get("pic1"), img);
			}
			return convertView;
		}
	}
}
