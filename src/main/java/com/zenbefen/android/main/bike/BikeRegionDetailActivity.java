/*
 * Shows the bike data for one region under two fixed tabs: nearest stations and station notices.
 * Region id and name come from the intent, and the module config comes from BikeFragment's static
 * moduleData. On each start, until a first response has arrived, the activity shows the loading
 * layout and builds the tabs in loadTab after 500 ms. This activity is registered as dataView's
 * DataLoadListener, so onLoadMore serves each tab. It picks the endpoint by tab tag, pre-fills an
 * empty list from the cache on refresh, fetches the page and caches refreshed first pages.
 */
package com.zenbefen.android.main.bike;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BikeBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.BaseDataList;
import com.zenbefen.android.main.viewstyle.BikeDataList;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class BikeRegionDetailActivity extends BaseSimpleActivity implements DataLoadListener, ModuleBackEvent{

	private BaseDataList dataView;
	private LinearLayout mBikeListMapLayout;
	private ModuleData moduleData;
	/**
	 * Becomes true once any success callback finishes, even one whose parsing threw. After that,
	 * onStart stops rebuilding the tabs.
	 */
	private boolean dataIsInView = false;
	
	private ArrayList<String> tag_list;
	
	private String region_id = "";
	private String region_name = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		region_id = getIntent().getStringExtra("region_id");
		region_name = getIntent().getStringExtra("region_name");
		moduleData = BikeFragment.moduleData;
		initActionBar();
		RelativeLayout mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
		setContentView(mContentView , false);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mBikeListMapLayout = new LinearLayout(mContext);
		mBikeListMapLayout.setOrientation(LinearLayout.VERTICAL);
		mBikeListMapLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		mContentView.addView(mBikeListMapLayout , 0);
		
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
		
		// The view is configured fully here, but tabs and data only appear after loadTab runs from
		// onStart or the failure-layout click.
		dataView = new BikeDataList(mContext, true);
		dataView.getTagLayout().setShowType(1);		
		dataView.setDataLoadListener(this);
		dataView.enableTabBar(true);
		dataView.setModuleData(moduleData);
		dataView.getView().setBackgroundColor(moduleData.getListBackground());
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		ImageView cursor_underline = (ImageView) dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
		cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
		cursor_underline.setImageDrawable(null);
		dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
		mBikeListMapLayout.addView(dataView.getView(), 0);
		dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
		dataIsInView = false;
		setListener();
	}
	
	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle(region_name);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			left2Right();
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		// The delayed loadTab runs on the main thread's handler. reinit below runs on every start,
		// whether data was loaded or not.
		if (!dataIsInView) {
			mRequestLayout.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadTab();
				}
			}, 500);

		}
		if (dataView != null) {
			dataView.reinit();
		}
	}
	
	protected void setListener(){
		// Retrying rebuilds both tabs from scratch and shows the loading layout again.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTab();
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		});
		
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		if (adapter == null) {
			return;
		}
		// Paging uses the current item count as the offset. Example: with 20 rows shown, loading
		// more requests offset=20. A refresh always requests offset=0.
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		TabData tabData = xListLayout.getTab();
		String url = "";
		// These tag strings must match the ones created in loadTab. The adapter type is switched
		// to match the tab's endpoint.
		if ("离我最近".equals(tabData.getTag())) {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + BikeFragment.moduleData.getSign(), "get_station", "") + "&baidu_latitude=" + BikeFragment.BIKE_LAT + "&baidu_longitude=" + BikeFragment.BIKE_LNG + "&offset=" + offset + "&region_id=" + region_id;
			dataView.setListAdapterType(0);
		}else if ("站点公告".equals(tabData.getTag())) {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + BikeFragment.moduleData.getSign(), "get_notice", "") + "&baidu_latitude=" + BikeFragment.BIKE_LAT + "&baidu_longitude=" + BikeFragment.BIKE_LNG + "&offset=" + offset + "&region_id=" + region_id;
			dataView.setListAdapterType(2);
		}
		// The cache is read only for a refresh of an empty list. Stored rows and their save time
		// are shown while the network request is still in flight.
		if (isRefresh && adapter.isEmpty()) {
			DBListBean entity = Util.find(fdb, DBListBean.class, url);
			if (entity != null) {
				ArrayList<BikeBean> newItems = JsonUtil.getBikeList(entity.getData());
				adapter.clearData();
				xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
				xListLayout.setRefreshTime(entity.getSave_time());
				adapter.appendData(newItems);
				xListLayout.showData(false);
			}
		}
		
		AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t,String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						if (isRefresh) {
							// Only refresh responses are saved, so the cache holds the offset=0
							// page under the same URL that a later refresh looks up.
							Util.save(fdb, DBListBean.class, t, url);
						}
						ArrayList<BikeBean> newItems = JsonUtil.getBikeList(t);
						// An empty result leaves the existing rows as they are. On a refresh they
						// are not cleared, and only load-more shows the "no more data" toast.
						if (newItems.size() == 0) {
							if (!isRefresh) {// 提示没有更多数据
								CustomToast.showToast(mContext, "没有更多数据");
							}
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(newItems);
						}
						// Load-more stays enabled only when a full page comes back. Example: 20
						// items enable it, 13 items disable it.
						xListLayout.setPullLoadEnable(newItems.size() >= 20);
					}
					// showData runs even when the validation check rejects the response, so the
					// list still leaves its loading state.
					xListLayout.showData(true);
				} catch (Exception e) {
					xListLayout.showFailure();
				} finally {
					dataIsInView = true;
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		};
		fh.get(url, callBack);
	}

	public void loadTab() {
		// Each tag string is used both as the TabData's title and as the key that onLoadMore
		// matches against.
		tag_list = new ArrayList<String>();
		tag_list.add("离我最近");
		tag_list.add("站点公告");		
		if (tag_list != null && tag_list.size() > 0) {
			List<TabData> mTab = new ArrayList<TabData>();
			for (int i = 0, size = tag_list.size(); i < size; i++) {
				mTab.add(new TabData(tag_list.get(i), tag_list.get(i)));
			}

			dataView.setTabs(mTab);
		}
		dataView.show(true);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		
	}

	@Override
	public void back() {
		
	}
}
