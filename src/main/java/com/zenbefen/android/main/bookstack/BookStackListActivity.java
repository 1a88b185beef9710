/*
 * Shows a paged list of books from a module API, choosing the endpoint, request parameters and
 * JSON parser by the list type passed in the launching intent. onCreate reads the intent extras
 * and builds the layout and list. onStart schedules a first refresh after 500 ms until data has
 * been shown. onLoadMore builds the URL and paging parameters, fills an empty list from a cached
 * DBListBean on refresh, then posts the request. A successful response is cached on refresh,
 * parsed and appended, and dataIsInView is set.
 */
package com.zenbefen.android.main.bookstack;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.BookStackListAdapter;
import com.zenbefen.android.main.bean.BookStackBookBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *
 * 图书列表
 *
 */
public class BookStackListActivity extends BaseSimpleActivity implements
		DataLoadListener, ModuleBackEvent {

	private ListViewLayout listViewLayout;
	private RelativeLayout mContentView;

	/**
	 * Filled by getIntentData; clsNo is sent only for type 0, searchkey and searchtype only for
	 * type 1, and bookShelfNo only for type 2.
	 */
	private String title, api, clsNo, searchkey, searchtype, bookShelfNo;
	/**
	 * Selects both the endpoint in onLoadMore and the parser used for cached and fresh JSON.
	 */
	private int booklist_type; // 0 首页相关图书, 1 相关图书 ,2 读者书架图书列表，
	/**
	 * Intent extra keys read by getIntentData; the activity that launches this list puts its
	 * values under these keys.
	 */
	public final static String BOOKLIST_TITLE = "BOOKLIST_TITLE";
	public final static String BOOKLIST_API = "BOOKLIST_API";
	public final static String BOOKLIST_CLASS = "BOOKLIST_CLASS";
	public final static String BOOKLIST_SEARCH = "BOOKLIST_SEARCH";
	public final static String BOOKLIST_SEARCHTYPE = "BOOKLIST_SEARCHTYPE";
	public final static String BOOKLIST_SHELFNO = "BOOKLIST_SHELFNO";
	public final static String BOOKLIST_TYPE = "BOOKLIST_TYPE";
	private LayoutInflater mInflater;
	/**
	 * Set once rows come from the cache or a request completes; onStart checks it so that
	 * returning to the screen does not load again.
	 */
	private boolean dataIsInView = false;
	/**
	 * Page size sent as count; for types 0 and 1 a page shorter than this turns pull-up loading
	 * off.
	 */
	private final static int DETAULT_COUNT = 10;
	private ModuleData moduleData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		// Supplies the sign that names the API module and the colours; later code dereferences it
		// without a null check.
		moduleData = ConfigureUtils.getUiData("bookstack");
		mInflater = getLayoutInflater();
		mContentView = (RelativeLayout) mInflater.inflate(
				R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		setContentView(mContentView);

		mRequestLayout = (LinearLayout) mContentView
				.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView
				.findViewById(R.id.loading_failure_layout);

		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);

		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0),
				Util.toDip(5));
		// The activity is the load callback, so every refresh and load-more request goes through
		// onLoadMore.
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new BookStackListAdapter(mContext, loader,
				moduleData.getSign(), moduleData));

		listViewLayout.setEmptyText("没有相关图书");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// onSuccess may turn this back on when a full page arrives.
		listViewLayout.getListView().setPullLoadEnable(false); //关闭上拉加载
		mContentView.addView(listViewLayout);
		initActionBar();
	}

	private void getIntentData() {
		title = getIntent().getStringExtra(BOOKLIST_TITLE);
		api = getIntent().getStringExtra(BOOKLIST_API);
		// The default endpoint name is used only by type 0.
		if (TextUtils.isEmpty(api)) {
			api = "new_book";
		}

		clsNo = getIntent().getStringExtra(BOOKLIST_CLASS);
		searchkey = getIntent().getStringExtra(BOOKLIST_SEARCH);
		searchtype = getIntent().getStringExtra(BOOKLIST_SEARCHTYPE);
		// 0 首页相关图书, 1 相关图书 ,2 读者书架图书列表，
		booklist_type = getIntent().getIntExtra(BOOKLIST_TYPE, 0);

		bookShelfNo = getIntent().getStringExtra(BOOKLIST_SHELFNO);
	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		// A missing title shows as an empty bar title instead of null.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		actionBar.setTitle(title);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	/**
	 * ACTIONBAR callback
	 */
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2: // 返回
			left2Right();
			break;
		}
	}

	@Override
	public void back() {

	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// The delayed load runs as a refresh, so the request starts at offset 0.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 500);
		}
		if (null != mContentView) {
			ConfigureUtils.addIngoreView(mContentView);
		}
	}

	@Override
	public void onLoadMore(final DataListView xListLayout,
			final boolean isRefresh) {
		final BookStackListAdapter adapter = (BookStackListAdapter) xListLayout
				.getAdapter();

		if (adapter != null) {
			// A refresh starts at 0; loading more uses the rows already shown, so 20 loaded rows
			// request offset 20.
			int offset = 0;
			if (!isRefresh) {
				offset = adapter.getCount();
			}
			String url = "";
			final AjaxParams map = new AjaxParams();
			switch (booklist_type) {
			case 0:
				url = ConfigureUtils.getModuleDataUrl(
						"moduleapi_" + moduleData.getSign(), api, "");
				map.put("clsNo", clsNo);
				break;
			case 1:
				url = ConfigureUtils.getModuleDataUrl(
						"moduleapi_" + moduleData.getSign(), "book_search", "");
				map.put("grp", searchtype);
				map.put("q", searchkey);
				break;
			case 2:
				url = ConfigureUtils.getModuleDataUrl(
						"moduleapi_" + moduleData.getSign(), "rshelf_detail", "");
				map.put("access_token", Variable.SETTING_USER_TOKEN);
				map.put("type", "detail");
				map.put("shelfNo", bookShelfNo); // 书架号
				break;
			default:
				break;
			}
			// Paging values are added after the type-specific ones, so they are also part of the
			// cache key built from map.toString().
			map.put("offset", offset + "");
			map.put("count", DETAULT_COUNT + "");

			// 先拿缓存
			if (isRefresh && adapter.getCount() == 0) {
				// The cache key is the URL plus the parameter string, matching the key that
				// onSuccess saves under.
				DBListBean db = Util.find(fdb, DBListBean.class, url + map.toString());
				if (db != null) {
					ArrayList<BookStackBookBean> mBookList = new ArrayList<BookStackBookBean>();
					switch (booklist_type) {
					case 0:
						mBookList = JsonUtil.getBookStackBaseList(db.getData());
						break;
					case 1:
						mBookList = JsonUtil.getBookStackList(db.getData());
						break;
					case 2:
						mBookList = JsonUtil.getBookStackShelfBookList(db
								.getData());
						break;
					default:
						break;
					}
					adapter.clearData();
					adapter.appendData(mBookList);
					xListLayout.setRefreshTime(db.getSave_time());
					xListLayout.showData(true);
					dataIsInView = true;

					// Cached rows are shown while the network request is still pending, so a
					// refresh indicator 60 dp high, scaled by screen density, is shown.
					listViewLayout.getListView().showRefreshProgress(
							(int) (60 * Variable.DESITY));
				}
			}
			// 标示位 是不是从本地加载
			if (xListLayout.isLocal()) {
				// In local mode no request is made, and only cached rows, if any, stay on screen.
				return;
			}

			fh.post(url, map, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t, String strUrl) {
					try {
						if (isRefresh) {
							// Only refresh responses are cached, so the cache holds the first page
							// for each URL and parameter set.
							Util.save(fdb, DBListBean.class, t, strUrl + map.toString());
						}
						// On an invalid response, a refresh empties the list so the empty text
						// shows; loading more leaves the rows already shown.
						if (!ValidateHelper.isHogeValidData(mActivity, t,
								"没有相关图书")) {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
								ArrayList<BookStackBookBean> list = new ArrayList<BookStackBookBean>();
								adapter.appendData(list);
							}
							return;
						}
						ArrayList<BookStackBookBean> mBookList = new ArrayList<BookStackBookBean>();
						switch (booklist_type) {
						case 0:
							mBookList = JsonUtil.getBookStackBaseList(t);
							// The shelf number reaches the adapter only for shelf lists; other
							// types reset it to an empty string.
							adapter.setShelfNo("");
							break;
						case 1:
							mBookList = JsonUtil.getBookStackList(t);
							adapter.setShelfNo("");
							break;
						case 2:
							mBookList = JsonUtil
									.getBookStackShelfBookList(t);
							adapter.setShelfNo(bookShelfNo);
							break;
						default:
							break;
						}
						// An empty page when loading more only shows a toast; on a refresh, rows
						// already shown, such as cached ones, are kept.
						if (mBookList == null || mBookList.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext,
										"没有更多数据");
							}
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(mBookList);
						}
						if (booklist_type == 2) { // 书架详情
							xListLayout.setPullLoadEnable(false);
						} else {
							// With a page size of 10, a page of 10 rows keeps pull-up loading on,
							// while 7 rows turns it off.
							xListLayout.setPullLoadEnable(mBookList.size() >= DETAULT_COUNT);
						}
					} catch (Exception e) {
						// 解析出错时忽略，仍显示列表
					} finally {
						// Runs even when parsing throws, so the list is always shown and later
						// starts do not reload.
						dataIsInView = true;
						listViewLayout.showData(true);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String strUrl) {
					// Failure only reports the error; dataIsInView is not changed, so if nothing
					// was shown the next onStart tries again.
					ValidateHelper.showFailureError(mActivity, strMsg);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
