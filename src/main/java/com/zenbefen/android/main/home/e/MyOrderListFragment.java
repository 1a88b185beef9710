/*
 * Shows a module's orders in a tabbed, paged list, with a cached first page for each tab. The
 * column list fetched from the module's "column_url" becomes the tabs, and the list widget then
 * calls onLoadMore for each tab's pages from "content_url". The first refresh of an empty tab
 * shows the saved copy of its request before the network reply. dataIsInView and canResume, both
 * set after a content reply, stop further tab reloads in onStart and make onResume refresh the
 * visible tab.
 */
package com.zenbefen.android.main.home.e;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.MyOrderColumnBean;
import com.zenbefen.android.main.bean.OrderBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.BaseDataList;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.viewstyle.MyOrderDataList;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的订单
 */
public class MyOrderListFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
	/**
	 * 请求的item默认数量
	 */
	public static final int DETAULT_COUNT = 10;

	/**
	 * The tabbed order list built in getContentView. It is reinitialised in every onStart and
	 * destroyed in onDestroy.
	 */
	private BaseDataList dataView;

	private boolean dataIsInView = false;// 当前tab数据是否显示在界面上
	private ArrayList<MyOrderColumnBean> columnlist = new ArrayList<MyOrderColumnBean>();
	private boolean isCanScrollToRight = true;
	private ModuleData moduleData;
	/**
	 * Becomes true after any content reply. From then on, onResume refreshes the current tab even
	 * when it has rows.
	 */
	private boolean canResume = false;

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
		dataView = new MyOrderDataList(mContext, true);
		// Show type 1 is set here regardless of how many columns arrive later.
		dataView.getTagLayout().setShowType(1);
		dataView.setDataLoadListener(this);
		dataView.enableTabBar(true);
		dataView.setModuleData(moduleData);
		dataView.getView().setBackgroundColor(moduleData.getListBackground());
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);

		ImageView cursor_underline = ((ImageView)dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline));
		cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
		// Removing the drawable leaves the cursor as a plain bar in the module's underline colour.
		cursor_underline.setImageDrawable(null);
		dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
		// Adding at index 0 keeps the request and failure layouts drawn above the list.
		mContentView.addView(dataView.getView(), 0);
		setListeners();

		return mContentView;
	}

	
	private void loadTab(){
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "column_url", "");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String strUrl) {
				super.onSuccess(t, strUrl);
				// Invalid data leaves both layouts unchanged. Only an HTTP failure or a parse
				// error shows the failure layout, which a tap retries.
				if (!ValidateHelper.isValidData(mActivity, t)) {
					return;
				}
				columnlist.clear();
				try {
					columnlist.addAll(JsonUtil.getMyOrderColumn(t));
					setTabDate();
				} catch (Exception e) {
					e.printStackTrace();
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String strUrl) {
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void setTabDate() {
		if (columnlist.size() <= 5) {
			dataView.getTagLayout().setShowType(1);
		}

		List<TabData> datas = new ArrayList<TabData>();
		for (MyOrderColumnBean bean : columnlist) {
			// The column id becomes the tab's tag and is sent as column_id in onLoadMore.
			datas.add(new TabData(bean.getTitle(), bean.getId()));
		}
		dataView.setTabs(datas);
		dataView.show(false);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// moduleData must be set before getContentView and any request read it.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setListeners() {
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
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			mLoadingFailureLayout.setVisibility(View.GONE);
			// Each start before the first content reply schedules the tab load again after 500 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadTab();
				}
			}, 500);
		}
		if (dataView != null) {
			dataView.reinit();
		}
	}
	

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();

		if (adapter != null) {
			int offset = 0;
			if (!isRefresh) {
				offset = adapter.getCount();
			}
			TabData tab = xListLayout.getTab();
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "content_url", "")
						+ "&column_id=" + tab.getTag()
						+ "&offset=" + offset + "&count=" + DETAULT_COUNT;
			if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				url = url + "&access_token=" + Variable.SETTING_USER_TOKEN;
			}
			// Only the first refresh of an empty tab uses the cache, looked up by the exact URL.
			// It shows at once while the request below still runs.
			if(isRefresh && adapter.getCount()==0){
				DBListBean bean = Util.find(fdb, DBListBean.class, url);
				if (bean != null) {
					ArrayList<OrderBean> orderItems = null;
					try {
						orderItems = JsonUtil.getMyOrderList(bean.getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapter.clearData();
					xListLayout.showRefreshProgress((int)(60*Variable.DESITY));
					xListLayout.setRefreshTime(bean.getSave_time());
					adapter.appendData(orderItems);
					xListLayout.showData(false);
				}
			}
			
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String strUrl) {
					try {
						if (!ValidateHelper.isValidData(mActivity, t)) {
							// On an invalid reply, a refresh empties the list and a load-more
							// keeps the existing rows.
							if (isRefresh) {
								adapter.clearData();
								xListLayout.showData(true);
							}
							return;
						}
						if(isRefresh){
							// Saving only refresh replies keyed by strUrl matches the cache lookup
							// above.
							Util.save(fdb, DBListBean.class, t, strUrl);
						}
						ArrayList<OrderBean> orderItems = JsonUtil.getMyOrderList(t);
						if (orderItems.size() == 0) {// 没有更多数据
							if(!isRefresh){
								CustomToast.showToast(mContext, "没有更多数据");
							} else {
								adapter.clearData();
							}
							xListLayout.setPullLoadEnable(false);
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(orderItems);
						}
						xListLayout.setRefreshTime(System.currentTimeMillis() + "");
						// Load-more stays enabled only after a full page of 10. For example, a
						// reply of 4 orders turns it off.
						xListLayout.setPullLoadEnable(orderItems.size() < DETAULT_COUNT ? false : true);
					} catch (Exception e) {
						// errors are swallowed; the list is still shown below
					}finally{
						// These run even if parsing throws, so the list is still shown and marked
						// as loaded.
						canResume = true;
						dataIsInView = true;
						xListLayout.showData(true);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String strUrl) {
					xListLayout.showFailure();
					ValidateHelper.showFailureError(mActivity, strMsg);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(dataView.getCurrentListViewLayout() != null){
			startRefresh();
		}
	}
	
	private void startRefresh(){
		// Refreshes the visible tab when it is empty or once content has loaded, shows the
		// progress header and scrolls back to the top.
		if(((ListViewLayout)dataView.getCurrentListViewLayout()).getAdapter().getCount()==0 || canResume){
			((ListViewLayout)dataView.getCurrentListViewLayout()).getListView().showRefreshProgress((int)(60*Variable.DESITY));
			((ListViewLayout)dataView.getCurrentListViewLayout()).onRefresh();
			((ListViewLayout)dataView.getCurrentListViewLayout()).getListView().setSelection(0);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataView != null) {
			dataView.destory();
		}
	}
	
	@Override
	public void back() {
		if (!isCanScrollToRight) {
			return;
		}
		// Goes home under the drawer or magazine templates, or under the tabbed template when this
		// module is a "more" module.
		if ("drawer".equals(ConfigureUtils.temp_name)) {
			((HomeEvent)getActivity()).toHome();
		} else if ("magazine".equals(ConfigureUtils.temp_name)) {
			((HomeEvent)getActivity()).toHome();
		} else if ("tabbed".equals(ConfigureUtils.temp_name) && ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
			((HomeEvent)getActivity()).toHome();
		}
	}
}
