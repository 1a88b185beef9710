/*
 * Shows a paged list of show entries fetched from the module's ticket endpoint inside a
 * pull-to-refresh list. getContentView builds the list and adapter, and onStart schedules a
 * refresh shortly after the fragment starts. onLoadMore does both refresh and paging. On a refresh
 * with an empty list it first shows the copy cached in the local database under the same request
 * URL, then asks the network. Refresh responses are written back to that cache, and load-more
 * pages are appended.
 */
package com.zenbefen.android.main.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.ShowListAdapter;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.ShowBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class TicketFragment extends BaseSimpleFragment implements DataLoadListener{
	private ShowListAdapter adapter;
	private ListViewLayout listViewLayout;
	private ModuleData moduleData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getContentView reads moduleData, so it must be taken from the "module" argument before
		// that method runs; getArguments() must carry it or this line fails.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" }) 
	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.busticket_main, null);
		this.mContentView=mContentView;
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0));  
		listViewLayout.setListLoadCall(this);
		adapter = new ShowListAdapter(mContext, loader);
		listViewLayout.setAdapter(adapter);
		listViewLayout.setEmptyText("没有城市信息");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setBackgroundColor(moduleData.getListBackground());
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		listViewLayout.getListView().setPullLoadEnable(true);
		listViewLayout.getListView().setDividerHeight(0);
		mContentView.addView(listViewLayout);
		return mContentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first load is a refresh run 300 ms later on the main thread; it repeats each time
		// the fragment starts again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//第一步从数据库中加载
				onLoadMore(listViewLayout, true);
			}
		}, 300);
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		// Refresh always asks from offset 0, while paging continues after the rows already shown;
		// with 20 rows loaded the URL gets offset=20 and count=DEFAULT_COUNT.
		int offset = 0;
		if(!isRefresh){
			offset = adapter.getCount();
		}
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(),"ticket","");		
		url =url + "&offset="+offset+"&count="+Variable.DEFAULT_COUNT;
		ArrayList<ShowBean> mShowList = null;	
		if (isRefresh) {
			// The cached copy is shown only when the list is still empty, so a refresh of a filled
			// list keeps its rows until the network answers.
			if(adapter.getCount()==0){
				DBListBean db_Bean = Util.find(fdb, DBListBean.class, url);//默认从DB中读取数据
				if(db_Bean != null){						
					try {
						mShowList = JsonUtil.getShowBeanList(db_Bean.getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapter.clearData();
					adapter.appendData(mShowList);
					xListLayout.setRefreshTime(db_Bean.getSave_time());
					xListLayout.showData(true);
					// Shows the refresh spinner, 60 dp scaled by density, over the cached rows
					// while the request below runs.
					listViewLayout.getListView().showRefreshProgress((int)(60*Variable.DESITY));
				}
			}
		}
		
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(final String data, String url) {
				try {
					if(ValidateHelper.isValidData(mActivity, data)){
						if(isRefresh){
							// Only offset-0 pages are cached, keyed by the URL the callback
							// reports, which is the key the cache lookup above uses.
							Util.save(fdb, DBListBean.class, data, url);
						}
						
						ArrayList<ShowBean> mShowList = JsonUtil.getShowBeanList(data);
						// An empty page ends paging: load-more shows a no-more-data toast, while a
						// refresh clears the list.
						if(mShowList.size() == 0){
							if(!isRefresh){
								CustomToast.showToast(mContext, "没有更多数据");
							}else{
								adapter.clearData();
							}
							listViewLayout.getListView().setPullLoadEnable(false);
						}else{
							if(isRefresh){
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(mShowList);
							// Paging stays on only when a full page arrived; with DEFAULT_COUNT
							// 20, a page of 13 rows turns it off.
							listViewLayout.getListView().setPullLoadEnable(mShowList.size() >= Variable.DEFAULT_COUNT);
						}
					}else{
						// Data rejected by the validator empties the list instead of keeping stale
						// rows.
						adapter.clearData();
					}
				} catch (Exception e) {

				} finally {
					// Runs even when parsing throws, so the list always leaves its loading state
					// after a reply.
					listViewLayout.showData(true);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
				// On a network failure the rows already shown are kept and the failure view is
				// shown.
				listViewLayout.showFailure();
			}
		});
	}
}
