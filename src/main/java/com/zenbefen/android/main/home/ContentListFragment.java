/*
 * Shows a module's content list and serves as a base fragment for subclasses. The module comes
 * from the "module" argument. getContentView builds the list and schedules its first load, and
 * onLoadMore fetches pages and keeps the first page cached. ItemAdapter draws each NewsBean
 * through bindItem and routes taps to onItemClick. Subclasses can override getDetailModule,
 * getListUrl, onItemClick and bindItem.
 */
package com.zenbefen.android.main.home;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * A module's content list (api moduleapi_&lt;sign&gt;/content_url, paged by offset and count, the
 * first page cached in the database). Each row shows picture, title, brief and time; a tap opens
 * the item's detail screen, keyed by the item's module_id or else by getDetailModule().
 */
public class ContentListFragment extends BaseSimpleFragment implements DataLoadListener {

	protected ModuleData moduleData;
	protected ListViewLayout listViewLayout;
	protected DataListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getContentView and getListUrl read moduleData, so it is taken from the arguments before
		// super.onCreateView.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		listViewLayout = new ListViewLayout(mContext, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		adapter = new ItemAdapter();
		listViewLayout.setAdapter(adapter);
		listViewLayout.setEmptyText("暂无内容");
		listViewLayout.setBackgroundColor(moduleData.getListBackground());
		// Paging starts off and is enabled once a full page arrives.
		listViewLayout.getListView().setPullLoadEnable(false);
		mContentView = listViewLayout;
		// The first load is posted to run 300 ms later on this thread's handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listViewLayout.firstLoad();
			}
		}, 300);
		return listViewLayout;
	}

	/**
	 * Detail key (ConfigureUtils.details) for items that name no module of their own.
	 */
	protected String getDetailModule() {
		return "news";
	}

	protected String getListUrl() {
		// column_id is appended only when the module has one.
		return ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "content_url", moduleData.getModule_id())
				+ (TextUtils.isEmpty(moduleData.getColumn_id()) ? "" : "&column_id=" + moduleData.getColumn_id());
	}

	protected void onItemClick(NewsBean bean) {
		// An item with an empty module_id opens as "news" by default; a "vote" item opens by its
		// content_fromid when that is set, otherwise by its own id.
		String module = TextUtils.isEmpty(bean.getModule_id()) ? getDetailModule() : bean.getModule_id();
		String id = "vote".equals(module) && !TextUtils.isEmpty(bean.getContent_fromid()) ? bean.getContent_fromid() : bean.getId();
		ConfigureUtils.gotoDetail(mContext, id, bean.getTitle(), module, bean.getOutlink());
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		// A refresh asks for offset 0, and loading more asks from the row count: 20 rows shown
		// gives offset 20.
		final int offset = isRefresh ? 0 : adapter.getCount();
		String url = getListUrl() + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset;
		// The cache is keyed by the full first-page URL; on a refresh it fills an empty list at
		// once and shows its save time before the network answer arrives.
		if (isRefresh && adapter.getCount() == 0) {
			DBListBean cache = Util.find(fdb, DBListBean.class, url);
			if (cache != null) {
				try {
					adapter.appendData(JsonUtil.getNewsBeanList(fdb, cache.getData()));
					xListLayout.setRefreshTime(cache.getSave_time());
				} catch (Exception e) {
				}
			}
		}
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				boolean parsed = true;
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						if (isRefresh) {
							// Only refresh answers are stored, so the cache holds the first page.
							Util.save(fdb, DBListBean.class, t, url);
						}
						ArrayList<NewsBean> items = JsonUtil.getNewsBeanList(fdb, t);
						if (isRefresh) {
							// The cached rows are dropped once the fresh page has been parsed.
							adapter.clearData();
							xListLayout.updateRefreshTime();
						} else if (items.size() == 0) {
							CustomToast.showToast(mContext, "没有更多数据");
						}
						adapter.appendData(items);
						// A full page of DEFAULT_COUNT rows keeps paging on; a shorter page turns
						// it off.
						xListLayout.setPullLoadEnable(items.size() >= Variable.DEFAULT_COUNT);
					}
				} catch (Exception e) {
					parsed = false;
				} finally {
					// A parse exception shows the failure view; an answer that isValidData rejects
					// still shows the list as it is.
					if (parsed) {
						xListLayout.showData(true);
					} else {
						xListLayout.showFailure();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
				xListLayout.showFailure();
			}
		});
	}

	/**
	 * Binds one row; subclasses may show more of the item.
	 */
	protected void bindItem(View row, NewsBean bean) {
		// The time text is blank when the item has no publish time.
		ImageView img = (ImageView) row.findViewById(R.id.column_item_iv);
		((TextView) row.findViewById(R.id.column_item_name)).setText(bean.getTitle());
		((TextView) row.findViewById(R.id.column_item_brief)).setText(bean.getBrief());
		((TextView) row.findViewById(R.id.column_item_channel)).setText(Util.isEmpty(bean.getPublish_time()) ? "" : Util.getRefrshTime(bean.getPublish_time(), "yyyy-MM-dd HH:mm:ss", 1));
		// Rows without a picture url hide the image; the picture is requested at the sizes
		// Util.toDip gives for 80 and 60, through getImageUrlByWidthHeight.
		if (bean.getImg() != null && !TextUtils.isEmpty(bean.getImg().url)) {
			img.setVisibility(View.VISIBLE);
			loader.displayImage(Util.getImageUrlByWidthHeight(bean.getImg().url, Util.toDip(80), Util.toDip(60)), img);
		} else {
			img.setVisibility(View.GONE);
		}
	}

	private class ItemAdapter extends DataListAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.column_list_item, null);
			}
			final NewsBean bean = (NewsBean) items.get(position);
			bindItem(convertView, bean);
			// The listener is set on the row itself each time it is bound, so a recycled row opens
			// the bean it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(bean);
				}
			});
			return convertView;
		}
	}
}
