/*
 * Shows one video column as a grid of three items per list row, loaded page by page. onCreate
 * reads the column id, title and module settings from the launching intent and builds the list.
 * onStart posts the first load, which the list layout routes back into onLoadMore. onLoadMore
 * builds the page URL from the item offset and shows a stored copy while the list is still empty.
 * It then fetches from the network, saves refreshed pages and appends the results to MyAdapter.
 * Tapping a grid slot stops BroadcastService and opens either VodDetailActivity3 or
 * VideoPlayerActivity2, depending on a configured detail style.
 */
package com.zenbefen.android.main.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.VodDetailBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.service.BroadcastService;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.vod.VodDetailActivity3;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class VodDetailActivity extends BaseSimpleActivity implements DataLoadListener {

	/**
	 * Pull-to-refresh list that hosts MyAdapter; it calls back into onLoadMore for both refreshing
	 * and paging.
	 */
	private ListViewLayout listViewLayout;
	/**
	 * Becomes true after a network response is handled without an exception; while it is false,
	 * each onStart schedules another first load.
	 */
	private boolean dataIsInView = false;
	/**
	 * Column id from the launching intent, sent as column_id in every page request.
	 */
	private String id = "";
	private String name = "";

	/**
	 * Both flags come from moduleData and are passed unchanged to VideoPlayerActivity2; they stay
	 * 0 when no module data is found.
	 */
	private int isOpenComment;
	private int isOpenShare;
	private ModuleData moduleData;
	/**
	 * One display listener shared by every image load in the grid.
	 */
	private AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		RelativeLayout mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
		mRequestLayout.setVisibility(View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(15));
		listViewLayout.setListLoadCall(this);
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		listViewLayout.setAdapter(new MyAdapter());
		listViewLayout.setEmptyText("无相关数据");
		// Paging stays off until a response returns a full page; onLoadMore turns it on again.
		listViewLayout.getListView().setPullLoadEnable(false);
		// Index 0 places the list first among the root's children, so the request and failure
		// layouts from the inflated layout draw over it.
		mContentView.addView(listViewLayout, 0);
		setContentView(mContentView, false);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		// Callers may pass the title under either key; "name" wins when both are set.
		if (TextUtils.isEmpty(name)) {
			name = getIntent().getStringExtra("title");
		}
		// Module settings from the intent take priority, then the global vod module configuration.
		// If both are missing, the flags keep their defaults and the request URL falls back to the
		// vod sign.
		moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
		if (moduleData == null) {
			moduleData = ConfigureUtils.getConfigureSignData("vod");
		}
		if (moduleData != null) {
			isOpenComment = moduleData.getIsOpenComment();
			isOpenShare = moduleData.getIsOpenShare();
		}
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			mLoadingFailureLayout.setVisibility(View.GONE);
			// The first load is delayed by 500 ms and posted to the thread running onStart. Once
			// dataIsInView is set, returning to this screen does not reload.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listViewLayout.firstLoad();
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.GONE);
				}
			}, 500);
		}
	}

	/**
	 * Styles the action bar with the module's navigation colour and shows the column name as the
	 * title.
	 */
	private void init() {

		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(name);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

		final DataListAdapter adapter = xListLayout.getAdapter();
		if (adapter != null) {
			int offset = 0;
			// Offset counts items, not grid rows. After two full pages getSize() is 30, so the
			// next request asks for offset=30, while getCount() would report 10.
			if (!isRefresh) {
				offset = adapter.getSize();
				Log.d("app_factory", "offset = " + offset);
			}
			// The full URL doubles as the storage key, so requests with the same column and offset
			// read and write the same stored entry.
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + (moduleData != null ? moduleData.getSign() : "vod"), "vod", "");
			url += "&count=15&column_id=" + id;
			url += ("&offset=" + offset);
			// On a refresh of an empty list, a stored copy for this URL is shown at once, so the
			// grid is not blank while the network request runs.
			if (isRefresh && xListLayout.getAdapter().isEmpty()) {
				DBListBean bean = Util.find(fdb, DBListBean.class, url);
				if (bean != null) {
					ArrayList<VodDetailBean> newItems = JsonUtil.getVodDetailList(bean.getData());
					adapter.clearData();
					xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
					xListLayout.setRefreshTime(bean.getSave_time());
					adapter.appendData(newItems);
					xListLayout.showData(false);
				}
			}

			// A list in local mode stops here, leaving any stored data on screen.
			if (!xListLayout.isLocal()) {
				fh.get(url, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t, String url) {
						try {
							if (ValidateHelper.isValidData(mActivity, t)) {
								// Only refreshes are stored, which keeps the saved entries to
								// first pages at offset 0.
								if (isRefresh) {
									Util.save(fdb, DBListBean.class, t, url);
								}
								ArrayList<VodDetailBean> newItems = JsonUtil.getVodDetailList(t);
								Log.d("app_factory", "size = " + newItems.size());
								// An empty page keeps whatever is already shown; only a load-more
								// tells the user there is nothing further.
								if (newItems.size() == 0) {
									if (!isRefresh) {
										CustomToast.showToast(mContext, "没有更多数据");
									}
								} else {
									// A refresh replaces the list. clearData does not notify, so
									// the notifyDataSetChanged in appendData redraws once.
									if (isRefresh) {
										adapter.clearData();
										xListLayout.updateRefreshTime();
									}
									adapter.appendData(newItems);
								}
								// The page size 15 matches count=15 in the URL. A page of 15 items
								// leaves paging on, and a page of 7 turns it off.
								xListLayout.setPullLoadEnable(newItems.size() >= 15);
							}
						} catch (Exception e) {
							// Returning here skips setting dataIsInView, so the next onStart tries
							// the first load again.
							Log.e("app_factory", "vod list response could not be handled", e);
							xListLayout.showFailure();
							return;
						}
						dataIsInView = true;
						xListLayout.showData(true);
					}

					@Override
					public void onFailure(Throwable t, String strMsg, String url) {
						// Network errors show the failure layout and a message built from the
						// error text; dataIsInView stays false.
						xListLayout.showFailure();
						ValidateHelper.showFailureError(mActivity, strMsg);
					}
				});
			}
		}
	}

	/**
	 * Holds the flat item list while the list view sees rows of three: getSize reports items and
	 * getCount reports rows.
	 */
	private class MyAdapter extends DataListAdapter {

		private List<VodDetailBean> items = new ArrayList<VodDetailBean>();

		@SuppressWarnings("unchecked")
		@Override
		public void appendData(ArrayList newItems) {

			items.addAll(newItems);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// Each list row shows three items, so the row count rounds up: 7 items give 9 / 3 = 3
			// rows. With no items this reports no rows, so the list counts as empty.
			return (items.size() + 2) / 3;
		}

		@Override
		public void clearData() {

			items.clear();
		}

		@Override
		public int getSize() {

			return items.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vod_detail_list_item, null);
				holder.mLayout01 = (LinearLayout) convertView.findViewById(R.id.item_layout01);
				holder.mLayout02 = (LinearLayout) convertView.findViewById(R.id.item_layout02);
				holder.mLayout03 = (LinearLayout) convertView.findViewById(R.id.item_layout03);
				holder.mImage01 = (ImageView) convertView.findViewById(R.id.item_img01);
				holder.mImage02 = (ImageView) convertView.findViewById(R.id.item_img02);
				holder.mImage03 = (ImageView) convertView.findViewById(R.id.item_img03);
				holder.mName01 = (TextView) convertView.findViewById(R.id.item_name01);
				holder.mName02 = (TextView) convertView.findViewById(R.id.item_name02);
				holder.mName03 = (TextView) convertView.findViewById(R.id.item_name03);
				holder.mTime01 = (TextView) convertView.findViewById(R.id.item_time01);
				holder.mTime02 = (TextView) convertView.findViewById(R.id.item_time02);
				holder.mTime03 = (TextView) convertView.findViewById(R.id.item_time03);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row position p covers items 3p, 3p+1 and 3p+2, so row 2 shows items 6, 7 and 8.
			final int index01 = position * 3;
			final int index02 = position * 3 + 1;
			final int index03 = position * 3 + 2;
			// The three images share the screen width minus 50 dip, and each is three quarters as
			// tall as it is wide. If WIDTH is 1080 and toDip(50) gives 150, each image is 310 by
			// 232. Shifting by 0 leaves the value unchanged.
			int width = ((Variable.WIDTH - Util.toDip(50)) / 3) >> 0;
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width * 0.75));
			holder.mImage01.setLayoutParams(params);
			holder.mImage02.setLayoutParams(params);
			holder.mImage03.setLayoutParams(params);

			if (items != null && items.size() != 0) {
				// INVISIBLE rather than GONE keeps the space of empty slots, so a short last row
				// stays aligned with the full rows above it.
				holder.mLayout02.setVisibility(index02 < items.size() ? View.VISIBLE : View.INVISIBLE);
				holder.mLayout03.setVisibility(index03 < items.size() ? View.VISIBLE : View.INVISIBLE);
				// The row at position size/3 is the partial last row, and the remainder gives how
				// many of its slots hold items. With 7 items, row 2 matches and remainder 1 fills
				// only slot one, with item 6. With 8 items, remainder 2 fills slots one and two,
				// with items 6 and 7.
				if (position == items.size() / 3) {
					if (items.size() % 3 == 0) {
						VodDetailBean bean01 = items.get(index01);
						VodDetailBean bean02 = items.get(index02);
						VodDetailBean bean03 = items.get(index03);
						holder.mName01.setText(bean01.getTitle());
						holder.mName02.setText(bean02.getTitle());
						holder.mName03.setText(bean03.getTitle());
						holder.mTime01.setText(bean01.getPublish_time());
						holder.mTime02.setText(bean02.getPublish_time());
						holder.mTime03.setText(bean03.getPublish_time());
						loader.displayImage(Util.getImageUrlByWidthHeight(bean01.getIndexpic(), 215, 160), holder.mImage01,
								ImageOption.def_50, listener);
						loader.displayImage(Util.getImageUrlByWidthHeight(bean02.getIndexpic(), 215, 160), holder.mImage02,
								ImageOption.def_50, listener);
						loader.displayImage(Util.getImageUrlByWidthHeight(bean03.getIndexpic(), 215, 160), holder.mImage03,
								ImageOption.def_50, listener);
					} else if (items.size() % 3 == 2) {
						VodDetailBean bean01 = items.get(index01);
						VodDetailBean bean02 = items.get(index02);
						holder.mName01.setText(bean01.getTitle());
						holder.mName02.setText(bean02.getTitle());
						holder.mTime01.setText(bean01.getPublish_time());
						holder.mTime02.setText(bean02.getPublish_time());
						loader.displayImage(Util.getImageUrlByWidthHeight(bean01.getIndexpic(), 215, 160), holder.mImage01,
								ImageOption.def_50, listener);
						loader.displayImage(Util.getImageUrlByWidthHeight(bean02.getIndexpic(), 215, 160), holder.mImage02,
								ImageOption.def_50, listener);
					} else {
						VodDetailBean bean01 = items.get(index01);
						holder.mName01.setText(bean01.getTitle());
						holder.mTime01.setText(bean01.getPublish_time());
						loader.displayImage(Util.getImageUrlByWidthHeight(bean01.getIndexpic(), 215, 160), holder.mImage01,
								ImageOption.def_50, listener);
					}
				} else {
					// Any other row is full, so all three indices fall inside the list.
					VodDetailBean bean01 = items.get(index01);
					VodDetailBean bean02 = items.get(index02);
					VodDetailBean bean03 = items.get(index03);
					holder.mName01.setText(bean01.getTitle());
					holder.mName02.setText(bean02.getTitle());
					holder.mName03.setText(bean03.getTitle());
					holder.mTime01.setText(bean01.getPublish_time());
					holder.mTime02.setText(bean02.getPublish_time());
					holder.mTime03.setText(bean03.getPublish_time());
					loader.displayImage(Util.getImageUrlByWidthHeight(bean01.getIndexpic(), 215, 160), holder.mImage01,
							ImageOption.def_50, listener);
					loader.displayImage(Util.getImageUrlByWidthHeight(bean02.getIndexpic(), 215, 160), holder.mImage02,
							ImageOption.def_50, listener);
					loader.displayImage(Util.getImageUrlByWidthHeight(bean03.getIndexpic(), 215, 160), holder.mImage03,
							ImageOption.def_50, listener);
				}

				// Listeners are set on every bind, so a recycled row view opens the items of the
				// row it now shows rather than the row it showed before.
				holder.mLayout01.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 停掉收听服务
						stopService(new Intent(VodDetailActivity.this, BroadcastService.class));
						// Slot one always has an item: position is below (size + 2) / 3, so 3 ×
						// position is at most size - 1.
						VodDetailBean bean01 = items.get(index01);
						// Only the detailAndList style opens VodDetailActivity3, with just the id,
						// column and publish time. Every other value, including a missing setting,
						// opens VideoPlayerActivity2 with the full item data and the comment and
						// share flags.
						if (ConfigureUtils.readString("api/moduleapi_vod/vod_detail_style", "").equals("detailAndList")) {
							Intent intent = new Intent(VodDetailActivity.this, VodDetailActivity3.class);
							intent.putExtra("id", bean01.getId());
							intent.putExtra("column_id", bean01.getColumn_id());
							intent.putExtra("publish_time", bean01.getPublish_time());
							startActivity(intent);
						} else {
							Intent intent = new Intent(VodDetailActivity.this, VideoPlayerActivity2.class);
							intent.putExtra("id", bean01.getId());
							intent.putExtra("column_id", bean01.getColumn_id());
							intent.putExtra("content_fromid", bean01.getContent_fromid());
							intent.putExtra("title", bean01.getTitle());
							intent.putExtra("url", bean01.getVideo());
							intent.putExtra("pic_url", bean01.getIndexpic());
							intent.putExtra("content_url", bean01.getContent_url());
							intent.putExtra("is_audio", bean01.getIs_audio());
							intent.putExtra("isOpenComment", isOpenComment);
							intent.putExtra("isOpenShare", isOpenShare);
							startActivity(intent);
						}
					}
				});

				holder.mLayout02.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The last row may have no item in this slot
						if (index02 >= items.size()) {
							return;
						}
						// 停掉收听服务
						stopService(new Intent(VodDetailActivity.this, BroadcastService.class));
						// Same routing as slot one, using the row's second item.
						VodDetailBean bean02 = items.get(index02);
						if (ConfigureUtils.readString("api/moduleapi_vod/vod_detail_style", "").equals("detailAndList")) {
							Intent intent = new Intent(VodDetailActivity.this, VodDetailActivity3.class);
							intent.putExtra("id", bean02.getId());
							intent.putExtra("column_id", bean02.getColumn_id());
							intent.putExtra("publish_time", bean02.getPublish_time());
							startActivity(intent);
						} else {
							Intent intent = new Intent(VodDetailActivity.this, VideoPlayerActivity2.class);
							intent.putExtra("id", bean02.getId());
							intent.putExtra("column_id", bean02.getColumn_id());
							intent.putExtra("content_fromid", bean02.getContent_fromid());
							intent.putExtra("title", bean02.getTitle());
							intent.putExtra("url", bean02.getVideo());
							intent.putExtra("pic_url", bean02.getIndexpic());
							intent.putExtra("content_url", bean02.getContent_url());
							intent.putExtra("is_audio", bean02.getIs_audio());
							intent.putExtra("isOpenComment", isOpenComment);
							intent.putExtra("isOpenShare", isOpenShare);
							startActivity(intent);
						}
					}
				});

				holder.mLayout03.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The last row may have no item in this slot
						if (index03 >= items.size()) {
							return;
						}
						// 停掉收听服务
						stopService(new Intent(VodDetailActivity.this, BroadcastService.class));
						// Same routing as slot one, using the row's third item.
						VodDetailBean bean03 = items.get(index03);
						if (ConfigureUtils.readString("api/moduleapi_vod/vod_detail_style", "0").equals("detailAndList")) {
							Intent intent = new Intent(VodDetailActivity.this, VodDetailActivity3.class);
							intent.putExtra("id", bean03.getId());
							intent.putExtra("column_id", bean03.getColumn_id());
							intent.putExtra("publish_time", bean03.getPublish_time());
							startActivity(intent);
						} else {
							Intent intent = new Intent(VodDetailActivity.this, VideoPlayerActivity2.class);
							intent.putExtra("id", bean03.getId());
							intent.putExtra("column_id", bean03.getColumn_id());
							intent.putExtra("content_fromid", bean03.getContent_fromid());
							intent.putExtra("title", bean03.getTitle());
							intent.putExtra("url", bean03.getVideo());
							intent.putExtra("pic_url", bean03.getIndexpic());
							intent.putExtra("content_url", bean03.getContent_url());
							intent.putExtra("is_audio", bean03.getIs_audio());
							intent.putExtra("isOpenComment", isOpenComment);
							intent.putExtra("isOpenShare", isOpenShare);
							startActivity(intent);
						}
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's three slots of layout, image, title and time. It is stored as the row view's
	 * tag so recycled views skip findViewById.
	 */
	static class ViewHolder {
		ImageView mImage01, mImage02, mImage03;
		TextView mName01, mName02, mName03;
		TextView mTime01, mTime02, mTime03;
		LinearLayout mLayout01, mLayout02, mLayout03;
	}

}
