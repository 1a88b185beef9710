/*
 * Shows the user's system messages as a paged pull-to-refresh list, with a "mark all read" item in
 * the action bar. onStart starts the first load half a second later unless data is already shown.
 * onLoadMore serves both refresh (offset 0) and paging (offset = items held), asking for pages of
 * DETAULT_COUNT. A refresh with an empty list first shows the DBListBean copy cached for the same
 * URL, then the network reply replaces it and is cached again. The activity and MessageAdapter
 * share mMsgList, so the read-all loop walks the same items the adapter draws.
 */
package com.zenbefen.android.main.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.UserMessageBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ReadedUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 消息中心
 * */
public class MessageActivity extends BaseSimpleActivity implements DataLoadListener {
	private LinearLayout mContentView;
	
	private ListViewLayout listViewLayout;
	private MessageAdapter adapter;
	/**
	 * The same instance is handed to MessageAdapter, whose appendData and clearData change it in
	 * place.
	 */
	private ArrayList<UserMessageBean> mMsgList = new ArrayList<UserMessageBean>();
	private TextView readAll;
	
	/**
	 * Sent as the count parameter; onLoadMore compares page size against a literal 10, which
	 * matches this value.
	 */
	public static final int DETAULT_COUNT = 10;
	/**
	 * Set once any data, cached or from the network, has been displayed; it stops onStart from
	 * loading again when the activity comes back.
	 */
	private boolean dataIsInView = false;
	public static final int READALLMID = 103;
	public SharedPreferenceService mSharedPreferenceService = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = (LinearLayout) getLayoutInflater().inflate(R.layout.message_list, null);
		setContentView(mContentView);
		mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
		initHeadView();
		initView();
	}

	private void initHeadView() {
		readAll = new TextView(mContext);
		readAll.setTextSize(Variable.DESITY * 6);
		readAll.setText("全部已读");
		readAll.setGravity(Gravity.CENTER);
		readAll.setPadding( 0 ,0, (int)(10 * Variable.DESITY), 0);
		readAll.setVisibility(View.GONE);

		// READALL defaults to true. True shows the title color, meaning read-all is still
		// available; false shows the dimmed clicked-item color.
		if (mSharedPreferenceService.get("READALL", true)) {
			readAll.setTextColor(ConfigureUtils.moduleNavTitleColor);
		} else {
			readAll.setTextColor(getResources().getColor(R.color.list_item_after_click));
		}
		actionBar.addMenu(READALLMID, readAll);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("消息中心");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			left2Right();
			break;
		case READALLMID:
			// Read-all acts only while READALL is true; after one run the preference is stored
			// false, and later taps do nothing.
			if (mSharedPreferenceService.get("READALL", true)) {
				Handler handler = new Handler();
				// Posted to a Handler made on the UI thread, so the marking runs after this click
				// handler returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mMsgList != null && mMsgList.size() > 0) {
							for (UserMessageBean messageBean : mMsgList) {
								// Each message id is saved as read under "usermessage", and the
								// adapter redraws after every single save.
								ReadedUtil.saveReaded(fdb, "usermessage", messageBean.getId());
								adapter.notifyDataSetChanged();
							}
						}
						readAll.setTextColor(getResources().getColor(R.color.list_item_after_click));
						MessageActivity.this.mSharedPreferenceService.put("READALL", false);
					}
				});
			}
			break;

		default:
			break;
		}

	}

	private void initView() {
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0),Util.toDip(10));
		listViewLayout.setListLoadCall(this);
		adapter = new MessageAdapter(mContext, fdb, mMsgList);
		listViewLayout.setAdapter(adapter);

		listViewLayout.setEmptyText("您暂时没有新的消息");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setBackgroundColor(Color.TRANSPARENT);
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Paging starts enabled; onLoadMore switches it off when a page comes back empty or short.
		listViewLayout.getListView().setPullLoadEnable(true);
		listViewLayout.getListView().setDividerHeight(0);
		mContentView.addView(listViewLayout);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// A refresh load is started 500 ms after onStart, and only if nothing is on screen
			// yet.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 500);
		}
		if (mContentView != null)
			ConfigureUtils.addIngoreView(mContentView);
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final MessageAdapter adapter = (MessageAdapter)xListLayout.getAdapter();
		// Used as-is for a refresh.
		int offset = 0;//offset默认值从0开始读
		if (!isRefresh) {
			// Example: with 20 items held, the next request asks for offset=20&count=10.
			offset = adapter.getCount();
		}
		String url = ConfigureUtils.getModuleDataUrl("userInfo","system_message",
				"") + "&offset=" + offset + "&count=" + DETAULT_COUNT;
		// The cache is checked only on a refresh with nothing shown yet; its key is the full URL,
		// which has offset 0.
		if(isRefresh && adapter.getCount() == 0){
			DBListBean aBean = Util.find(fdb, DBListBean.class, url);
			if (aBean != null) {
				ArrayList<UserMessageBean> list = null;
				try {
					list = JsonUtil.getMessageList(fdb,aBean.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.clearData();
				adapter.appendData(list);
				xListLayout.setRefreshTime(aBean.getSave_time());
				xListLayout.showData(true);
				dataIsInView = true;
				// Shows the refresh progress at a height of 60 × density before the network
				// request below is made.
				listViewLayout.getListView().showRefreshProgress((int)(60*Variable.DESITY));
			}
		}

		// The request is made whether or not cached data was shown.
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				try {
					if(ValidateHelper.isHogeValidData(mActivity,t)){
						if(isRefresh){
							// Only refresh replies are cached, under the same offset-0 URL that
							// the cache lookup uses.
							Util.save(fdb, DBListBean.class, t, url);
						}
						ArrayList<UserMessageBean> list = JsonUtil.getMessageList(fdb,t);
						// An empty page shows the "no more data" toast only when paging, and it
						// turns paging off in both cases.
						if (list.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							}
							listViewLayout.getListView().setPullLoadEnable(false);
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(list);
							// A page shorter than 10 means there are no further pages. Example: 7
							// items turns pull-load off, while exactly 10 keeps it on.
							listViewLayout.getListView().setPullLoadEnable(list.size() >= 10 ? true : false);
						}
					}else {
						// An invalid reply empties the list; clearData does not notify the adapter
						// itself.
						adapter.clearData();
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(mContext, "数据加载失败");
				}finally{
					dataIsInView = true;
					listViewLayout.showData(true);
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				// A network failure leaves dataIsInView unchanged, so the next onStart tries
				// again.
				ValidateHelper.showFailureError(mActivity,strMsg);
			}
		});
	}

}
