/*
 * Shows one saved transfer plan whose title, summary and "%"-joined plan text arrive as intent
 * extras, splitting the plan back into one list row per step. A single favor button toggles the
 * stored record, either deleting every row whose plan matches or saving a new one, with favored
 * tracking which of the two states the screen is in.
 */
package com.zenbefen.android.main.detail.bus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.BusFavorTransferBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;

public class BusTransferFavorActivity extends BaseSimpleActivity {
	private ImageView mLeftBtn, mFavorBtn;
	private TextView mTransferText, mTransferNum;
	private ListView mListView;
	private String plan, num, stationname;
	/**
	 * Starts true because the screen is opened for a stored plan, so the first tap removes it.
	 */
	private boolean favored = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		View convertView = getLayoutInflater().inflate(R.layout.bus_transfer_favor, null);
		this.setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);

		getViews();
		setListeners();

		stationname = getIntent().getStringExtra("stationname");
		plan = getIntent().getStringExtra("plan");
		num = getIntent().getStringExtra("num");

		mTransferText.setText(stationname);
		mTransferNum.setText(num);
		// Reverses the join done when the plan was saved: "A%B" gives the two rows "A" and "B".
		String[] items = plan.split("%");
		mListView.setAdapter(new MyAdapter(items));
	}

	private void getViews() {
		mTransferText = (TextView) findViewById(R.id.bus_transfer_favor_name);
		mListView = (ListView) findViewById(R.id.bus_transfer_favor_listview);
		mFavorBtn = (ImageView) findViewById(R.id.bus_transfer_favor_btn);
		mTransferNum = (TextView) findViewById(R.id.bus_transfer_favor_num);
	}

	private void setListeners() {
		mFavorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// favored and the icon change only after the store call returns; on an exception
				// only the failure toast is shown.
				if (favored) {
					try {
						// single quotes are doubled so the plan text stays inside the SQL literal
						fdb.deleteByWhere(BusFavorTransferBean.class, "plan='" + plan.replace("'", "''") + "'");
						mFavorBtn.setImageResource(R.drawable.bus_interchange_favor_btn_select_bg);
						favored = false;
						showToast(R.string.remove_favor_success);
					} catch (Exception e) {
						showToast(R.string.remove_favor_fail);
					}
				} else {
					try {
						// Re-adding rebuilds the record from the shown title and the original plan
						// and num extras.
						BusFavorTransferBean bean = new BusFavorTransferBean();
						bean.setStationname(mTransferText.getText().toString());
						bean.setPlan(plan);
						bean.setNum(num);
						fdb.save(bean);
						mFavorBtn.setImageResource(R.drawable.bus_interchange_favored_btn_select_bg);
						favored = true;
						showToast(R.string.add_favor_success);
					} catch (Exception e) {
						showToast(R.string.add_favor_fail);
					}
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		private String[] array;

		public MyAdapter(String[] array) {
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.length;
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
			ViewHolder holder;
			// Rows are inflated once and then reused, with the holder caching their two child
			// views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.bus_transfer__favor_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.child_item_content);
				holder.icon = (ImageView) convertView.findViewById(R.id.child_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(array[position]);

			// Steps mentioning walking get the walk icon; all others get the bus icon.
			if (array[position].contains("步行")) {
				holder.icon.setImageResource(R.drawable.bus_icon_walk_2x);
			} else {
				holder.icon.setImageResource(R.drawable.bus_icon_bus_2x);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's text and icon views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView name;
		ImageView icon;
	}
}
