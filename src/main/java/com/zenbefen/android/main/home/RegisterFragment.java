/*
 * Shows a registration list, split into an "all" tab and a "mine" tab, and loads its pages from
 * the module's list API. onCreateView reads the ModuleData argument, and getContentView uses it to
 * build and style a RegisterDataList that has this fragment as its DataLoadListener. onStart
 * schedules loadTab until a response has been shown; loadTab installs the two tabs and shows the
 * list. onLoadMore builds the page URL, shows any cached first page, then fetches from the network
 * and caches fresh first pages. onResume switches between the list and a login prompt, depending
 * on whether a user token is set.
 */
package com.zenbefen.android.main.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.zenbefen.android.main.bean.RegisterBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.viewstyle.ItemView;
import com.zenbefen.android.main.viewstyle.RegisterDataList;
import com.zenbefen.android.main.viewstyle.RegisterItemView;
import com.zenbefen.android.main.viewstyle.ViewDataMapping;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Implements DataLoadListener so list paging requests come to onLoadMore, and ModuleBackEvent so
 * the host's back key reaches back().
 */
public class RegisterFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
	/**
	 * 标识数据是否已显示
	 */
	private boolean dataIsInView = false;
	/**
	 * Set in onCreateView from the "module" argument before super.onCreateView runs; every later
	 * method reads it without a null check.
	 */
	private ModuleData moduleData;
	/**
	 * Created in getContentView; back and onResume dereference it directly, so they need the view
	 * to have been built.
	 */
	private RegisterDataList dataView;

	@Override
	public void back() {
		// Back goes home only when isNonLeftView is true. Under the "tabbed" template, the module
		// must also be one of the "more" modules; otherwise the key does nothing here.
		if (dataView.isNonLeftView()) {
			if ("drawer".equals(ConfigureUtils.temp_name)) {
				((HomeEvent) getActivity()).toHome();
			} else if ("magazine".equals(ConfigureUtils.temp_name)) {
				((HomeEvent) getActivity()).toHome();
			} else if ("tabbed".equals(ConfigureUtils.temp_name)) {
				if (ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
					((HomeEvent) getActivity()).toHome();
				}
			}
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
		// The column flag decides whether the tab bar is enabled; without columns, the spacer view
		// is hidden as well.
		dataView = new RegisterDataList(mContext, moduleData.isOpenColumn());
		dataView.setMapping(mapping, fdb);
		dataView.setDataLoadListener(this);

		dataView.getTagLayout().setShowType(1);
		dataView.enableTabBar(moduleData.isOpenColumn());
		dataView.setModuleData(moduleData);
		if (!moduleData.isOpenColumn()) {
			mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		}
		ImageView cursor_underline = (ImageView) dataView.getTagLayout().getCursorView()
				.findViewById(R.id.cursor_underline);
		cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
		// Clearing the drawable leaves only the background colour visible, so the underline is a
		// plain bar whose height is converted from dp.
		cursor_underline.setImageDrawable(null);
		RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline.getLayoutParams();
		cursor_paramgs.height = Util.dip2px(mContext, moduleData.getColumnUnderLineHeight());
		cursor_underline.setLayoutParams(cursor_paramgs);

		dataView.getTagLayout().setBackgroundColor(Color.parseColor(moduleData.getColumnBackgroundColor()));
		// Alpha is configured as a fraction and scaled to 0–255; for example, 0.5 gives 127
		// because the cast truncates 127.5.
		dataView.getTagLayout().getBackground().setAlpha((int) (moduleData.getColumnBackgroundColorAlpha() * 255));

		dataView.getTagLayout().getCursorView()
				.setBackgroundColor(Color.parseColor(moduleData.getColumnCheckedBackgroundColor()));
		dataView.getTagLayout().getCursorView().getBackground()
				.setAlpha((int) (moduleData.getColumnCheckedBackgroundColorAlpha() * 255));

		dataView.getTagLayout().setTextSize(moduleData.getColumnFontSize());
		dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dataView.getTagLayout().getLayoutParams();
		params.height = Util.toDip(moduleData.getColumnHeight());
		dataView.getTagLayout().setLayoutParams(params);
		// Index 0 makes the list the first child, so the request and failure layouts from the XML
		// draw on top of it.
		mContentView.addView(dataView.getView(), 0);

		
		setListener();
		return mContentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	/**
	 * Each accessor casts to RegisterBean, so items of any other type throw ClassCastException.
	 * Type is taken from process and brief from prize.
	 */
	private ViewDataMapping mapping = new ViewDataMapping() {
		@Override
		public String getTitle(Object data) {
			return ((RegisterBean) data).getTitle();
		}

		@Override
		public String getOutlink(Object data) {
			return ((RegisterBean) data).getUrl();
		}

		@Override
		public String getLogo(Object data) {
			return ((RegisterBean) data).getIndexpic();
		}

		@Override
		public String getType(Object data) {
			return ((RegisterBean) data).getProcess();
		}

		@Override
		public String getBrief(Object data) {
			return ((RegisterBean) data).getPrize();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Throws if the arguments are missing or hold nothing under "module".
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setListener() {
		// Retry after failure: loadTab hides the request layout, but the next line makes it
		// visible again.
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
		// While no response has been displayed, every onStart hides the failure layout and reloads
		// the tabs after 500 ms.
		if (!dataIsInView) {// 如果当前不显示数据
			// 如果数据没加载出来，不显示数据加载失败界面
			mLoadingFailureLayout.setVisibility(View.GONE);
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
	public void onResume() {
		// With a token set, a visible login prompt is replaced by a fresh adapter and a refresh.
		// Paging stays disabled until the response re-enables it.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			final ListViewLayout listView = dataView.getSubView();
			if (listView != null) {
				final LinearLayout loginLayout = listView.getLoginLayout();
				if (loginLayout != null && loginLayout.getVisibility() == View.VISIBLE) {
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							loginLayout.setVisibility(View.GONE);
							listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {

								@Override
								public ItemView getItemView() {
									RegisterItemView itemView = new RegisterItemView(mContext, 1);
									itemView.init(mapping, ImageOption.def_50, loader, new AnimateFirstDisplayListener(), fdb, moduleData);
									return itemView;
								}
							}));
							listView.setEmptyText("无相关数据");
							listView.getListView().setPullLoadEnable(false);
							onLoadMore(listView, true);
						}
					});
				}
			}
		}else{
			// Without a token, the list is hidden and the login prompt is shown, but only if it is
			// currently hidden, so repeated resumes do not show it again.
			final ListViewLayout listView = dataView.getSubView();
			if (listView != null) {
				final LinearLayout loginLayout = listView.getLoginLayout();
				if (loginLayout != null && loginLayout.getVisibility() == View.GONE) {
					listView.getListView().setVisibility(View.GONE);
					listView.showLoginLayout(new ListViewLayout.ILogin() {
						
						@Override
						public void goLogin() {
							ConfigureUtils.goLoginActivity(mContext);
						}
					});
				}
			}
			
		}
		super.onResume();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		Log.d("app_factory", "adapter = " + adapter);
		if (adapter == null) {
			return;
		}
		// A refresh starts at offset 0, while loading more continues after the loaded items; with
		// 20 items shown, the offset is 20.
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		String url = "";
		TabData tab = xListLayout.getTab();
		// Without columns, or on the tab titled "全部", the plain list is used. Any other tab uses
		// feedback_list with the user's access token.
		if (!moduleData.isOpenColumn()) {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(),
					"list", "") + "&count=20";
		}else {
			if ("全部".equals(tab.getTitle())) {
				url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(),
						"list", "")+ "&count=20";
			}else {
				url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(),
						"feedback_list", "")+"&access_token="+Variable.SETTING_USER_TOKEN+ "&count=20";
			}
		}
		
		url = url + "&offset=" + offset;
		// Only a refresh of an empty list reads the cache. The stored response, keyed by the full
		// offset=0 URL, is shown at once while the network request still runs.
		if (isRefresh && xListLayout.getAdapter().isEmpty()) {
			DBListBean bean = Util.find(fdb, DBListBean.class, url);
			if (bean != null) {
				ArrayList<RegisterBean> newItems = JsonUtil.getRegisterData(bean.getData());
				adapter.clearData();
				xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
				xListLayout.setRefreshTime(bean.getSave_time());
				adapter.appendData(newItems);
				xListLayout.showData(false);
			}
		}
		// Local lists stop after the cached copy and send no request.
		if (!xListLayout.isLocal()) {
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					boolean failed = false;
					try {
						// For invalid data, a refresh clears the list and paging is disabled. The
						// return still runs the finally block, which marks the data as shown.
						if (!ValidateHelper.isHogeValidData(mActivity, t)) {
							if (isRefresh) {
								adapter.clearData();
							}
							xListLayout.setPullLoadEnable(false);
							return;
						}
						if (isRefresh) {
							// Only refresh responses are saved, under the same offset=0 URL that
							// the cache lookup uses.
							Util.save(fdb, DBListBean.class, t, url);
						}
						ArrayList<RegisterBean> newItems = JsonUtil.getRegisterData(t);
						// An empty page on load-more shows a "no more data" toast. On refresh, the
						// existing items, such as cached ones, are kept.
						if (newItems.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							}
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(newItems);

						}
						// Pages hold 20 items: a full page of 20 keeps paging on, while 13 items
						// turns it off.
						xListLayout.setPullLoadEnable((newItems.size() >= 20 ? true : false));
					} catch (Exception e) {
						failed = true;
						Log.e("app_factory", "register list load error", e);
						xListLayout.showFailure();
					} finally {
						// When the response is handled without an exception, dataIsInView becomes
						// true and onStart stops scheduling loadTab.
						if (!failed) {
							dataIsInView = true;
							xListLayout.showData(true);
						}
					}

				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					// Network failures leave dataIsInView false, so the next onStart schedules
					// another load.
					xListLayout.showFailure();
					ValidateHelper.showFailureError(mActivity, strMsg);
				}
			});
		}
	}

	public void loadTab() {
		// Both tabs carry "0" as their value; onLoadMore tells them apart only by title.
		List<TabData> datas = new ArrayList<TabData>();
		datas.add(new TabData("全部", "0"));
		datas.add(new TabData("我的", "0"));
		dataView.setTabs(datas);
		dataView.show(false);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataView != null) {
			// Releases the list view's resources when the fragment is destroyed, if the view was
			// created.
			dataView.destory();
		}

	}

}
