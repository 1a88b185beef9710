/*
 * Shows one module's list of location-based categories, loading it from the network and showing a
 * locally cached copy first. onCreateView reads the module from the arguments, and only then does
 * the base class build the screen through getContentView. onStart schedules a first load, and the
 * list layout then calls back into onLoadMore. onLoadMore fills the adapter from the cache when
 * refreshing an empty list, fetches the page, caches refreshed responses and stores one image URL
 * per category id in the local database. The dataIsInView flag is shared between onStart and the
 * success callback, and stops automatic reloads once a response has been handled.
 */
package com.zenbefen.android.main.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.LBSAdapter;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.LBSIndexpicBean;
import com.zenbefen.android.main.bean.LBSListBean;
import com.zenbefen.android.main.bean.TagBean;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.LBSJsonParse;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class LBSFragment extends BaseSimpleFragment implements DataLoadListener,ModuleBackEvent {

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	private ListViewLayout listViewLayout;
	private ModuleData moduleData;
	/**
	 * Set after a response is handled without an exception; while it is false, each onStart shows
	 * the loading view and schedules another first load.
	 */
	private boolean dataIsInView = false;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		// Relies on moduleData, which onCreateView assigns before calling the base onCreateView.
		mContentView.setBackgroundColor(moduleData.getListBackground());

		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
		int bottomSpace = 0;
		// The key is built from the module sign, so a sign of "x" reads
		// "api/moduleapi_x/disclaimer". When the text is not empty, a 20dp strip is pinned to the
		// bottom with a 20dp margin, and bottomSpace carries that height on to the list layout.
		String info = ConfigureUtils.readString("api/moduleapi_" + moduleData.getSign() + "/disclaimer", "");
		if (!TextUtils.isEmpty(info)) {
			bottomSpace = Util.toDip(20);
			TextView disclaimer_tv = new TextView(mContext);
			disclaimer_tv.setTextSize(10);
			disclaimer_tv.setTextColor(Color.parseColor("#999999"));
			disclaimer_tv.setGravity(Gravity.CENTER);
			disclaimer_tv.setText(info);
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomSpace);
			par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			par.bottomMargin = Util.toDip(20);
			mContentView.addView(disclaimer_tv, par);
		}

		// bottomSpace is 0 without a disclaimer and 20dp with one.
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45),bottomSpace);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new LBSAdapter(mContext));
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.getListView().setPullLoadEnable(false);
		// Index 0 makes the list the first child drawn, so the loading, failure and disclaimer
		// views stay on top of it.
		mContentView.addView(listViewLayout, 0);
		setListener();
		return mContentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before super.onCreateView, because getContentView reads moduleData.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			mRequestLayout.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			// The first load starts 500 ms after onStart, while the loading view is shown.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listViewLayout.firstLoad();
				}
			}, 500);
		}

		if (mContentView != null) {
			ConfigureUtils.addIngoreView(mContentView);
		}
	}

	protected void setListener() {
		// Tapping the failure view retries the load and switches back to the loading view.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listViewLayout.firstLoad();
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		mRequestLayout.setVisibility(View.GONE);
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh always asks from offset 0; otherwise the offset is the number of rows shown,
		// so 20 loaded rows give "&offset=20".
		int offset = isRefresh ? 0 : adapter.getCount();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "lbs_sort_new", moduleData.getModule_id());
		url = url + "&offset=" + offset;
		// The cache is consulted only when refreshing an empty list, so cached rows never replace
		// data already on screen. The cached copy is looked up by the full request URL, offset
		// included.
		if (isRefresh && adapter.getCount() == 0) {
			// 判断本地是否保存了数据
			DBListBean bean = Util.find(fdb, DBListBean.class, url);
			if (bean != null) {
				ArrayList<LBSListBean> items = LBSJsonParse.getLBSListData(bean.getData());
				adapter.clearData();
				adapter.appendData(items);
			}
		}
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(final String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
                        if(isRefresh){
                            Util.save(fdb, DBListBean.class, t, url);
                        }
						final ArrayList<LBSListBean> items = LBSJsonParse.getLBSListData(t);
						if (items.size() == 0) {
						    if(!isRefresh) CustomToast.showToast(mContext, "没有更多数据");
 						} else {
							if (isRefresh) {
                                // Runs after this callback returns, over the same parsed items. A
                                // category with subset tags gets one row per tag, keyed by the tag
                                // id and holding the tag's link URL, or the category image when
                                // that link is empty. A category without tags gets one row keyed
                                // by its own id with its image. Existing rows are updated instead
                                // of inserting another.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (LBSListBean bean : items) {
                                            if (bean.getSubset() != null && bean.getSubset().size() > 0) {
                                                for (TagBean bean1 : bean.getSubset()) {
                                                    List<LBSIndexpicBean> list = fdb.findAllByWhere(LBSIndexpicBean.class, "sort_id='" + bean1.getId() + "'");
                                                    if (list.size() == 0) {
                                                        LBSIndexpicBean module = new LBSIndexpicBean();
                                                        module.setSort_id(bean1.getId());
                                                        if (TextUtils.isEmpty(bean1.getLinkUrl())) {
                                                            module.setImg_url(bean.getImage());
                                                        } else {
                                                            module.setImg_url(bean1.getLinkUrl());
                                                        }
                                                        fdb.save(module);
                                                    } else {
                                                        LBSIndexpicBean module = new LBSIndexpicBean();
                                                        module.setSort_id(bean1.getId());
                                                        if(TextUtils.isEmpty(bean1.getLinkUrl())){
                                                            module.setImg_url(bean.getImage());
                                                        }else{
                                                            module.setImg_url(bean1.getLinkUrl());
                                                        }
                                                        fdb.update(module, "sort_id='" + bean1.getId() + "'");
                                                    }
                                                }
                                            } else {
                                                List<LBSIndexpicBean> list = fdb.findAllByWhere(LBSIndexpicBean.class, "sort_id='" + bean.getId() + "'");
                                                if (list.size() == 0) {
                                                    LBSIndexpicBean module = new LBSIndexpicBean();
                                                    module.setSort_id(bean.getId());
                                                    module.setImg_url(bean.getImage());
                                                    fdb.save(module);
                                                } else {
                                                    LBSIndexpicBean module = new LBSIndexpicBean();
                                                    module.setSort_id(bean.getId());
                                                    module.setImg_url(bean.getImage());
                                                    fdb.update(module, "sort_id='" + bean.getId() + "'");
                                                }
                                            }
                                        }
                                    }
                                });
                                // Clearing happens here, before the posted database work runs, so
                                // the new rows replace the old ones in this pass.
                                adapter.clearData();
							}
							adapter.appendData(items);
						}
					}
					// Set even when the data check fails, so a later onStart does not start
					// loading by itself.
					dataIsInView = true;
					listViewLayout.showData(true);
				} catch (Exception e) {
					// Any exception while parsing or filling the adapter shows the failure view,
					// and dataIsInView stays false so the next onStart retries.
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				// A network failure shows the error message and the failure view, whose click
				// handler retries.
				ValidateHelper.showFailureError(mActivity, strMsg);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Nothing to do on back for this module.
	 */
	@Override
	public void back() {
	}
}
