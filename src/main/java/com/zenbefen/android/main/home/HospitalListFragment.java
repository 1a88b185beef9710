/*
 * Shows a paginated list of the module's hospitals and opens department selection for the tapped
 * hospital. On creation it first shows any response cached in the local database under the request
 * URL, then always fetches the first page again and re-caches it. Pull-to-refresh repeats that
 * first-page fetch and replaces the adapter. Load-more requests the next page, using the current
 * item count as the offset, and appends it. Pages hold 10 items, and load-more stays enabled only
 * while a page comes back with more than 9.
 */
package com.zenbefen.android.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.HospitalBean;
import com.zenbefen.android.main.detail.hospital.HospitalDepartmentSelectActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.HospitalJsonParse;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;

import java.util.List;

/**
 * 选择医院
 */

public class HospitalListFragment extends BaseSimpleFragment implements
		ModuleBackEvent {

	/**
	 * Static and shared by every instance. It is set in onCreateView and read by each URL builder
	 * and by back().
	 */
	public static ModuleData moduleData;
	private XListView mListView;
	private LayoutInflater inflater;
	/**
	 * Stays null until a non-empty first page arrives. getMoreHospitalData, the item click and the
	 * error handler all treat null as "nothing shown yet".
	 */
	private MyAdapter adapter;
	private boolean isCanScrollToRight = true;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		this.inflater = inflater;
		mContentView = inflater.inflate(R.layout.hospital_list_layout, null);

		mListView = (XListView) mContentView.findViewById(R.id.list_view);
		mListView.init(0, 0);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);

		initBaseViews();

		setListeners();
		// Runs after setListeners so that the retry tap is wired before any request can fail.
		getHospitalDataFromDB();

		return mContentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 左键回调接口，第一层向右滑动那么将回到首页
	 */

	@Override
	public void back() {
		// Same template rules as the other module fragments: drawer and magazine always go home,
		// and tabbed goes home only for a "more" module.
		if (isCanScrollToRight) {
			if ("drawer".equals(ConfigureUtils.temp_name)) {// 传统模板
				((HomeEvent) getActivity()).toHome();
			} else if ("magazine".equals(ConfigureUtils.temp_name)) {// 杂志模板、
				((HomeEvent) getActivity()).toHome();
			} else if ("tabbed".equals(ConfigureUtils.temp_name)) {// 选项卡
				if (ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
					((HomeEvent) getActivity()).toHome();
				}
			}
		}
	}

	private void setListeners() {
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				getHospitalData();
			}

			@Override
			public void onLoadMore() {
				getMoreHospitalData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (adapter != null) {
					// 减去列表头部占用的位置
					int index = position - 2;
					// For example, position 2 maps to index 0, and taps on positions 0 and 1 are
					// ignored.
					if (index >= 0) {
						HospitalBean bean = (HospitalBean) adapter
								.getItem(index);
						Intent intent = new Intent(mContext,
								HospitalDepartmentSelectActivity.class);
						intent.putExtra("id", bean.getId());
						mContext.startActivity(intent);
					}
				}
			}
		});

		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the failure view back to the loading view before retrying the first page.
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);

				getHospitalData();
			}
		});
	}

	/**
	 * Builds exactly the URL that getHospitalData saves under, so the cache key matches. A cache
	 * hit is shown at once with its saved time, and the network fetch follows either way.
	 */
	private void getHospitalDataFromDB() {
		String url = ConfigureUtils.getModuleDataUrl(
				"moduleapi_" + moduleData.getSign(),
				"hospital_list",
				moduleData.getModule_id()) + "&count=10";
		DBListBean bean = Util.find(fdb, DBListBean.class, url);
		if (bean != null) {
			mRequestLayout.setVisibility(View.GONE);
			setHospitalData(bean.getData(), bean.getSave_time());
		}
		getHospitalData();
	}

	/**
	 * On success, saves the raw response under the URL and rebuilds the adapter, which drops any
	 * pages loaded through load-more. An invalid response leaves the list as it was. On error, the
	 * failure view appears only when nothing is displayed, and the toast shows only while a
	 * connection exists.
	 */
	private void getHospitalData() {
		final String url = ConfigureUtils.getModuleDataUrl(
				"moduleapi_" + moduleData.getSign(),
				"hospital_list",
				moduleData.getModule_id()) + "&count=10";
		Log.d("wuxi", "url = " + url);
		StringRequest sRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mListView.stopRefresh();
						mRequestLayout.setVisibility(View.GONE);
						if (Util.isValidData(response)) {
							Util.save(fdb, DBListBean.class, response, url);
							setHospitalData(response, System
									.currentTimeMillis() + "");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mListView.stopRefresh();
						mRequestLayout.setVisibility(View.GONE);
						if (adapter == null) {
							mLoadingFailureLayout.setVisibility(View.VISIBLE);
						}
						if (Util.isConnected()) {
							showToast(R.string.error_connection);
						}
					}
				});
		mRequestQueue.add(sRequest);
	}

	/**
	 * The offset is the number of rows already held. After a first page of 10 it is 10, and after
	 * one more full page it is 20. Pages fetched here are not cached.
	 */
	private void getMoreHospitalData() {
		if (adapter != null) {
			String url = ConfigureUtils
					.getModuleDataUrl(
							"moduleapi_"
									+ moduleData.getSign(),
							"hospital_list",
							moduleData.getModule_id())
					+ "&count=10&offset="
					+ adapter.getCount();
			StringRequest sRequest = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							mListView.stopLoadMore();
							if (Util.isValidData(response)) {
								List<HospitalBean> list = HospitalJsonParse
										.getHospitalList(response);
								if (list != null && list.size() > 0) {
									adapter.appendItem(list);
									// A full page of 10 suggests more may exist. For example, a
									// page of 7 turns load-more off.
									mListView.setPullLoadEnable(list.size() > 9);
								} else {
									mListView.setPullLoadEnable(false);
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							mListView.stopLoadMore();
							mListView.setPullLoadEnable(false);
							if (Util.isConnected()) {
								showToast(R.string.error_connection);
							}
						}
					});
			mRequestQueue.add(sRequest);
		}
	}

	/**
	 * refreshTime is a millisecond timestamp as a string: the save time for a cached response, or
	 * the current time for a fresh one. An empty or unparsable list shows the failure view.
	 */
	private void setHospitalData(String response, String refreshTime) {
		mListView.setRefreshTime(refreshTime);
		List<HospitalBean> list = HospitalJsonParse.getHospitalList(response);
		if (list != null && list.size() > 0) {
			mLoadingFailureLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			adapter = new MyAdapter(list);
			mListView.setAdapter(adapter);
			mListView.setPullLoadEnable(list.size() > 9);
		} else {
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the parsed list itself, and appendItem grows that same list in place.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<HospitalBean> list;

		public MyAdapter(List<HospitalBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids. Clicks are resolved by position instead.
			return 0;
		}

		public void appendItem(List<HospitalBean> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Reuses row views through the ViewHolder stored as the tag, so each row is inflated only
		 * once. Default and error images are set only at inflation.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.hospital_select_list_item, null);
				holder.img = (NetworkImageView) convertView
						.findViewById(R.id.item_img);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.brief = (TextView) convertView
						.findViewById(R.id.item_brief);

				holder.img.setDefaultImageResId(R.drawable.default_logo_50);
				holder.img.setErrorImageResId(R.drawable.default_logo_50);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HospitalBean bean = list.get(position);
			holder.img.setImageUrl(bean.getIndex_pic(), mImageLoader);
			holder.title.setText(bean.getName());
			// Brief line combines level and address, for example "level | address".
			holder.brief.setText(bean.getLevel() + " | " + bean.getAddress());
			return convertView;
		}
	}

	static class ViewHolder {
		NetworkImageView img;
		TextView title;
		TextView brief;
	}
}
