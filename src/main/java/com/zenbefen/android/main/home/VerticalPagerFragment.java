/*
 * Shows a refreshable list of news items for one module column, loading pages from the module's
 * content URL and caching first pages in fdb. On start, after a short delay, it either fetches the
 * column tags first through loadTab, when the module has open columns, or starts the list at once.
 * Both paths end in listViewLayout.firstLoad, and this fragment is registered as that layout's
 * load callback through onLoadMore. Each loader first shows any cached response stored under the
 * same URL, then replaces it with the network result. dataIsInView stops later onStart calls from
 * reloading once a list response has arrived.
 */
package com.zenbefen.android.main.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.bean.TagBean;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.viewstyle.ItemView;
import com.zenbefen.android.main.viewstyle.ViewDataMapping;
import com.zenbefen.android.main.viewstyle.items.CssItem;
import com.zenbefen.android.main.viewstyle.items.ItemSys06;
import com.zenbefen.android.main.viewstyle.items.ItemSys07;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.lib.util.MLog;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class VerticalPagerFragment extends BaseSimpleFragment implements
		DataLoadListener, ModuleBackEvent {
	private ListViewLayout listViewLayout;
	/**
	 * Set true on any successful list response, even one that fails validation, and reset to false
	 * if parsing throws. onStart skips loading while it is true.
	 */
	private boolean dataIsInView = false;
	private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
	private ModuleData moduleData;
	private RelativeLayout mContentView;
	/**
	 * Page size sent as count. The offset is the adapter's current count, so after two pages of 10
	 * the next request asks for offset=20.
	 */
	private int pageCount = 10;

	/**
	 * Joins the tag ids with commas and strips the trailing comma. For example, ids 3 and 7 give
	 * "3,7", and a null or empty tag_list gives an empty string.
	 */
	public String getTagIds() {
		StringBuilder sb = new StringBuilder();
		if (tag_list != null) {
			for (int i = 0; i < tag_list.size(); i++) {
				sb.append(tag_list.get(i).getId() + ",");
			}
		}
		// Without this guard, deleteCharAt on an empty builder would throw
		// StringIndexOutOfBoundsException.
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {

		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(
				R.layout.main_layout, null);
		// Relies on moduleData already being set, which onCreateView does before delegating to the
		// superclass.
		mContentView.setBackgroundColor(moduleData.getListBackground());
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		mRequestLayout = (LinearLayout) mContentView
				.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView
				.findViewById(R.id.loading_failure_layout);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45),
				Util.toDip(50));
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new DataListAdapter(
				new DataListAdapter.ItemViewCallBack() {

					@Override
					public ItemView getItemView() {
						CssItem view;
						// The item style is picked from the module ui. "canSetHeightPicText" gets
						// ItemSys07, initialised with the activity. Any other value, including
						// null, gets ItemSys06, initialised with the context.
						if("canSetHeightPicText".equals(moduleData.getUi())){
							view = new ItemSys07();
							((ItemSys07)view).init(mActivity, mapping, animateFirstListener, fdb, moduleData);
						}else{
							view = new ItemSys06();
							((ItemSys06)view).init(mContext, mapping, animateFirstListener, fdb, moduleData);
						}
						return view;
					}
				}));
		listViewLayout.setEmptyText("无相关数据");
		// Pull-up paging is switched off on the list view.
		listViewLayout.getListView().setPullLoadEnable(false);
		mContentView.addView(listViewLayout, 0);
		setListener();
		return mContentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires a Serializable "module" argument. It is also handed to the base class as
		// mBaseModuleData.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The 500 ms post defers loading until after the view is attached. If data already
		// arrived, returning to the fragment keeps the shown list.
		if (!dataIsInView) {
			mRequestLayout.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (moduleData.isOpenColumn()) {
						loadTab();
					} else {
						listViewLayout.firstLoad();
						mRequestLayout.setVisibility(View.GONE);
						mLoadingFailureLayout.setVisibility(View.GONE);
					}
				}
			}, 500);
		}

		if (mContentView != null) {
			ConfigureUtils.addIngoreView(mContentView);
		}
	}

	protected void setListener() {
		// Tapping the failure view always retries through loadTab, whichever path the first load
		// took.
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
	public void onLoadMore(DataListView xListLayout, final boolean isRefresh) {

		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh restarts at offset 0; a load-more continues after the items already in the
		// adapter.
		final int offset = isRefresh ? 0 : adapter.getCount();
		String param = "";
		param += "&c_id=" + moduleData.getColumn_id();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(),
				"content_url", moduleData.getModule_id())
				+ ("&count=" + pageCount) + "&offset=" + offset + param;

		// The cache is only consulted when refreshing an empty list. It is keyed by the full URL,
		// which includes offset=0, so the stored first page shows before the network answers.
		if (isRefresh && adapter.getCount() == 0) {
			DBListBean cacheBean = Util.find(fdb,
					DBListBean.class, url);
			if (cacheBean != null) {
				ArrayList<NewsBean> newItems = JsonUtil.getNewsBeanList(fdb,
						cacheBean.getData());
				adapter.clearData();
				adapter.appendData(newItems);
			}
		}

		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					dataIsInView = true;
					if (!ValidateHelper.isValidData(mActivity, t)) {
						return;
					}
					// Only refresh responses are stored, which matches the offset=0 key read
					// above.
					if (isRefresh) {
						Util.save(fdb, DBListBean.class, t, url);
					}
					ArrayList<NewsBean> newItems = JsonUtil.getNewsBeanList(
							fdb, t);
					// An empty page leaves the list untouched. Only a load-more tells the user
					// there is no more data; a refresh keeps whatever cached items are shown.
					if (newItems.size() == 0) {
						if (!isRefresh)
							CustomToast.showToast(mContext, "没有更多数据");
						return;
					}
					if (isRefresh) {
						adapter.clearData();
					}
					adapter.appendData(newItems);
				} catch (Exception e) {
					e.printStackTrace();
					dataIsInView = false;
				} finally {
					// Runs on every path, including the early returns, so the list always leaves
					// its loading state.
					listViewLayout.showData(true);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
				listViewLayout.showData(true);
				// The retry view appears only when nothing, not even cached data, is on screen.
				if (adapter.getCount() == 0) {
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void back() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mContentView != null) {
			ConfigureUtils.removeIngoreView(mContentView);
		}
	}

	/**
	 * Filled by loadTab from the cache and then from the network; getTagIds reads it.
	 */
	private ArrayList<TagBean> tag_list;

	public void loadTab() {

		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(),
				"column_url", moduleData.getModule_id());
		// The parent column id is added as fid, and the resulting URL is also the cache key.
		url += "&fid=" + moduleData.getColumn_id();
		DBListBean cacheBean = Util
				.find(fdb, DBListBean.class, url);
		// Cached columns start the list right away. The network request below still runs and calls
		// firstLoad again when it succeeds.
		if (cacheBean != null) {
			try {
				tag_list = JsonUtil.getTagBeanList(cacheBean.getData());
				MLog.log("list:%0", tag_list);
				listViewLayout.firstLoad();
			} catch (Exception e) {
			} finally {
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		}

		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (!ValidateHelper.isValidData(mActivity, t)) {
						return;
					}
					Util.save(fdb, DBListBean.class, t, url);
					tag_list = JsonUtil.getTagBeanList(t);
					// When the server returns no columns, the module's own column becomes the
					// single tag. openColumn is also cleared, so later onStart calls load the list
					// directly.
					if (tag_list.size() == 0) {
						TagBean bean = new TagBean();
						bean.setId(moduleData.getColumn_id());
						moduleData.setOpenColumn(false);
						tag_list.add(bean);
					}
					if (tag_list == null || tag_list.size() == 0) {
						CustomToast.showToast(mContext, "无栏目数据");
						return;
					}
					listViewLayout.firstLoad();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
				mRequestLayout.setVisibility(View.GONE);
				// Failure with tags already known, for example from the cache, still starts the
				// list. Otherwise the retry view is shown.
				if (tag_list == null || tag_list.size() == 0) {
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				} else {
					listViewLayout.firstLoad();
				}
			}
		});
	}

	/**
	 * Adapts list items to the fields the item views read. Every method casts to NewsBean, so the
	 * adapter must only ever hold NewsBean items.
	 */
	private ViewDataMapping mapping = new ViewDataMapping() {

		@Override
		public ImageData getImg(Object data) {
			return ((NewsBean) data).getImg();
		}

		@Override
		public String getTitle(Object data) {
			return ((NewsBean) data).getTitle();
		}

		@Override
		public String getBrief(Object data) {
			return ((NewsBean) data).getBrief();
		}

		@Override
		public boolean getRead(Object data) {
			return ((NewsBean) data).isRead();
		}

		@Override
		public String getOutlink(Object data) {
			return ((NewsBean) data).getOutlink();
		}

		@Override
		public String getPublish_user(Object data) {
			return ((NewsBean) data).getPublish_user();
		}

		@Override
		public String getSource(Object data) {
			return ((NewsBean) data).getSource();
		}

		@Override
		public String getId(Object data) {
			// vote items are identified by the id of their source content
			return "vote".equals(getModuleid(data)) ? ((NewsBean) data)
					.getContent_fromid() : ((NewsBean) data).getId();
		}

		@Override
		public String getModuleid(Object data) {
			return ((NewsBean) data).getModule_id();
		}

		@Override
		public boolean isSlide(Object data) {
			return ((NewsBean) data).isSlide();
		}

		@Override
		public String getPublishTimeAndSource(Object data) {
			// Publish time and source are separated by two spaces, e.g. "10:30  Daily".
			return ((NewsBean) data).getPublish_time() + "  "
					+ ((NewsBean) data).getSource();
		}
	};

}
