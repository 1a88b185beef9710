/*
 * Shows a library module as four swipeable pages (event notices, recommended books, all books with
 * a search bar, and the user's library card) and loads each page's list from the module API the
 * first time it is shown. getContentView builds the pages into three parallel lists indexed 0 to
 * 3. The pager listener, onStart and onResume all route loading through onLoadMore with the page's
 * list layout. onLoadMore first paints any cached response stored under the page's URL, then
 * requests fresh data and flags the page as loaded in dataIsInViewList, so later visits skip the
 * load. A separate request fills the search-category popup used by the all-books page.
 */
package com.zenbefen.android.main.bookstack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.BookStackClassifyAdapter;
import com.zenbefen.android.main.adapter.BookStackHotAdapter;
import com.zenbefen.android.main.adapter.BookStackMyInfoAdapter;
import com.zenbefen.android.main.adapter.BookStackNewsAdapter;
import com.zenbefen.android.main.adapter.BusTicketSearchPopAdapter;
import com.zenbefen.android.main.bean.BookStackClassifyBean;
import com.zenbefen.android.main.bean.BookStackHotBean;
import com.zenbefen.android.main.bean.BookStackPersonBean;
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
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BookStackFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
	private SimplePagerView dataView;
	private ModuleData moduleData;
	/**
	 * One flag per page, set true once the page has shown cached or fetched data; a false flag
	 * makes page selection and onStart trigger a load. Indexes match views and listViews.
	 */
	private List<Boolean> dataIsInViewList = new ArrayList<Boolean>();
	/**
	 * List layouts for pages 0 to 3 in page order; onLoadMore finds the page by position in this
	 * list, and the fixed indexes 0 to 3 are relied on throughout.
	 */
	private List<ListViewLayout> listViews = new ArrayList<ListViewLayout>();
	/**
	 * Page roots handed to the pager; entry 2 is the layout wrapping the search bar and the
	 * all-books list, so it differs from listViews entry 2.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * True only while page 0 is selected; back() sends the user home only in that case.
	 */
	private boolean isCanScrollToRight = true;
	/** 默认显示图书列表索引 **/
	private String index = "";
	/**
	 * Page selected most recently, updated by the pager listener; deferred loads read it when they
	 * run, not when they are posted.
	 */
	private int currentindex = 0;
	public static final int DETAULT_COUNT = 10;

	/** 搜索类型 **/
	private String searchtype = "any";
	private TextView bookstack_alllist_top_tv;
	/**
	 * Search categories from the search_class request; the popup adapter holds this same list, so
	 * it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<BookStackClassifyBean> mSearchList = new ArrayList<BookStackClassifyBean>();
	private PopupWindow searchpop;
	/**
	 * Built on the first popup open and reused after that.
	 */
	private ListView searchlist;

	@Override
	@SuppressLint("InflateParams")
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);

		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mRequestLayout.setVisibility(View.GONE);
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);

		dataView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout);
		dataView.setModuleData(moduleData);
		dataView.enableTabBar(true);
		// The underline takes the module's underline colour as a plain background with its image
		// removed, and its height is the module's dip value converted to pixels.
		ImageView cursor_underline = (ImageView) dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
		cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
		cursor_underline.setImageDrawable(null);
		RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline.getLayoutParams();
		cursor_paramgs.height = Util.dip2px(mContext, moduleData.getColumnUnderLineHeight());
		cursor_underline.setLayoutParams(cursor_paramgs);

		dataView.getTagLayout().setBackgroundColor(Color.parseColor(moduleData.getColumnBackgroundColor()));
		// Alpha settings are fractions scaled to 0 to 255 and truncated, e.g. 0.5 gives 127.
		dataView.getTagLayout().getBackground().setAlpha((int) (moduleData.getColumnBackgroundColorAlpha() * 255));
		dataView.getTagLayout().getCursorView().setBackgroundColor(Color.parseColor(moduleData.getColumnCheckedBackgroundColor()));
		dataView.getTagLayout().getCursorView().getBackground().setAlpha((int) (moduleData.getColumnCheckedBackgroundColorAlpha() * 255));
		dataView.getTagLayout().setTextSize(moduleData.getColumnFontSize());
		dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) dataView.getTagLayout().getLayoutParams();
		params.height = Util.toDip(moduleData.getColumnHeight());
		dataView.getTagLayout().setLayoutParams(params);

		// Tab order fixes the page indexes used everywhere else: 0 notices, 1 recommendations, 2
		// all books, 3 library card.
		List<TabData> tags = new ArrayList<TabData>();
		tags.add(new TabData("活动公告", "活动公告"));
		tags.add(new TabData("图书推荐", "图书推荐"));
		tags.add(new TabData("全部图书", "全部图书"));
		tags.add(new TabData("我的图书证", "我的图书证"));
		dataView.getTagLayout().setTags(tags);

		// Tab bar height is the top offset for pages 0, 1 and 3; page 2 instead pads its wrapping
		// layout by this height and gives its list 10 dip offsets.
		int tagHight = Util.toDip(moduleData.getColumnHeight());
		ListViewLayout mNewsView = new ListViewLayout(mContext, null, tagHight, 0);
		mNewsView.setListLoadCall(this);
		mNewsView.setAdapter(new BookStackNewsAdapter(mContext, loader));
		mNewsView.setEmptyText("没有相关信息");
		mNewsView.setEmptyTextColor("#999999");
		mNewsView.setBackgroundColor(moduleData.getListBackground());
		mNewsView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-to-load-more starts off; onLoadMore turns it on for page 0 only when a response
		// holds 20 or more items.
		mNewsView.getListView().setPullLoadEnable(false);

		// Each page adds one entry to each of the three lists, keeping their indexes aligned.
		dataIsInViewList.add(false);
		views.add(mNewsView);
		listViews.add(mNewsView);

		ListViewLayout hotBookView = new ListViewLayout(mContext, null, tagHight, 0);
		hotBookView.setListLoadCall(this);
		hotBookView.setAdapter(new BookStackHotAdapter(mContext, loader, moduleData));
		hotBookView.setEmptyText("没有推荐信息");
		hotBookView.setEmptyTextColor("#999999");
		hotBookView.setBackgroundColor(moduleData.getListBackground());
		hotBookView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		hotBookView.getListView().setPullLoadEnable(false);

		dataIsInViewList.add(false);
		views.add(hotBookView);
		listViews.add(hotBookView);
		final LinearLayout allBookLayout = (LinearLayout) inflater.inflate(R.layout.bookstack_alllist_layout, null);
		bookstack_alllist_top_tv = (TextView) allBookLayout.findViewById(R.id.bookstack_alllist_top_tv);
		final EditText bookstack_alllist_top_et = (EditText) allBookLayout.findViewById(R.id.bookstack_alllist_top_et);
		ImageView bookstack_alllist_top_but = (ImageView) allBookLayout.findViewById(R.id.bookstack_alllist_top_but);
		allBookLayout.setPadding(0, tagHight, 0, 0);
		bookstack_alllist_top_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the category label does nothing until getSearchDataInfo has filled the
				// categories.
				if (mSearchList.size() > 0) {
					searchPop();
				}
			}
		});
		bookstack_alllist_top_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSearch(bookstack_alllist_top_et);

			}
		});
		bookstack_alllist_top_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					gotoSearch(bookstack_alllist_top_et);
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the search starts.
				return false;
			}
		});

		ListViewLayout allBookView = new ListViewLayout(mContext, null, Util.toDip(10), Util.toDip(10));
		allBookView.setListLoadCall(this);
		allBookView.setAdapter(new BookStackClassifyAdapter(mContext, ""));
		allBookView.setEmptyText("没有相关信息");
		allBookView.setEmptyTextColor("#999999");
		allBookView.setBackgroundColor(moduleData.getListBackground());
		allBookView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		allBookView.getListView().setPullLoadEnable(false);
		allBookView.getListView().setDividerHeight(0);
		allBookLayout.addView(allBookView);
		dataIsInViewList.add(false);
		views.add(allBookLayout);
		listViews.add(allBookView);

		LinearLayout myLibaryFooter = (LinearLayout) inflater.inflate(R.layout.bookstack_mylist_footer, null);
		TextView bookstack_mylist_footer_bindnew = (TextView) myLibaryFooter.findViewById(R.id.bookstack_mylist_footer_bindnew);
		bookstack_mylist_footer_bindnew.setText("点击绑定" + Variable.CITY_NAME + "市图书馆图书证");
		myLibaryFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, BookStackBindActivity.class));
			}
		});
		ListViewLayout myLibaryView = new ListViewLayout(mContext, null, tagHight, 0, true);
		// The footer is added as a non-selectable row, so taps reach only its own click listener,
		// which opens the card-binding screen.
		myLibaryView.getListView().addFooterView(myLibaryFooter, null, false);
		myLibaryView.setListLoadCall(this);
		myLibaryView.setAdapter(new BookStackMyInfoAdapter(mContext, moduleData));
		myLibaryView.setEmptyText("-1");
		myLibaryView.getListView().setPullLoadEnable(false);
		myLibaryView.getListView().setDividerHeight(0);
		dataIsInViewList.add(false);
		views.add(myLibaryView);
		listViews.add(myLibaryView);

		// All four pages are handed to the pager together, after every list is built.
		dataView.setViews(views);

		mContentView.addView(dataView, 0);

		setListener();

		// The initial tab is chosen 500 ms later on this thread's handler; a non-empty index
		// argument opens page 2, while an empty or missing one opens page 0.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(index)) {
					dataView.getTagLayout().updatePosition(2, true);
				} else {
					dataView.getTagLayout().updatePosition(0, true);
				}

			}
		}, 500);
		// Search categories are requested alongside page loading; until they arrive searchtype
		// stays "any".
		getSearchDataInfo();
		return mContentView;
	}

	/**
	 * Blank keywords are ignored. The keyword serves as both the result screen's title and its
	 * query, sent with the selected category id and list type 1.
	 */
	private void gotoSearch(final EditText bookstack_alllist_top_et) {
		String keyword = bookstack_alllist_top_et.getText().toString();
		if (!TextUtils.isEmpty(keyword)) {
			Intent it = new Intent(mContext, BookStackListActivity.class);
			it.putExtra("BOOKLIST_TITLE", keyword);
			it.putExtra("BOOKLIST_SEARCH", keyword);
			it.putExtra("BOOKLIST_SEARCHTYPE", searchtype);
			it.putExtra("BOOKLIST_TYPE", 1);
			startActivity(it);
		}
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment must carry arguments with a ModuleData under "module"; "index" may be
		// missing, which leaves index null and opens page 0.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		index = (String) getArguments().getSerializable("index");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setListener() {
		// Selecting a page records it in currentindex, lets back() go home only on page 0, and
		// starts a load if the page has not yet been flagged.
		dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentindex = arg0;
				dataView.getTagLayout().updatePosition(arg0, false);
				if (arg0 == 0) {
					isCanScrollToRight = true;
				} else {
					isCanScrollToRight = false;
				}
				if (dataIsInViewList.get(currentindex) == false) {
					// The load runs after 500 ms and reads currentindex at that moment, so if the
					// user swipes on within the delay the newer page is loaded; a flagged page is
					// never reloaded here.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							onLoadMore(listViews.get(currentindex), true);
						}
					}, 500);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Moves the tab cursor in step with the swipe, using the left page position and
				// its offset fraction.
				dataView.getTagLayout().move(arg0, arg1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The token is checked again on every resume, so page 3 switches between the login prompt
		// and its content.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			listViews.get(3).getListView().setVisibility(View.GONE);
			listViews.get(3).showLoginLayout(new ListViewLayout.ILogin() {

				@Override
				public void goLogin() {
					ConfigureUtils.goLoginActivity(mContext);
				}
			});
		} else {
			listViews.get(3).showContentLayout();
			if (dataIsInViewList.get(0) == true) {
				onLoadMore(listViews.get(3), true);
			}
		}

	}

	@Override
	public void back() {
		// On pages 1 to 3 back does nothing here; on page 0 it goes home for the drawer and
		// magazine templates, and for the tabbed template only when the module is a "more" module.
		if (isCanScrollToRight) {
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
	public void onStart() {
		super.onStart();
		// Covers the case where the page is already selected when the fragment starts, loading it
		// after 100 ms if it is not flagged.
		if (dataIsInViewList.get(currentindex) == false) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					onLoadMore(listViews.get(currentindex), true);
				}
			}, 100);

		}
		if (null != mContentView) {
			ConfigureUtils.addIngoreView(mContentView);
		}
	}

	/**
	 * The page to load is the one holding xListLayout, or currentindex when xListLayout is not one
	 * of the pages. The response callback uses the page chosen when the call was made.
	 */
	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		int pagePos = listViews.indexOf(xListLayout);
		final int loadIndex = pagePos >= 0 ? pagePos : currentindex;
		final DataListView currentListLayout = listViews.get(loadIndex);
		// The adapter is taken from the chosen page, and every later step, cached or fetched,
		// writes to that page.
		final DataListAdapter adapter = currentListLayout.getAdapter();
		// Each page calls a different action of the module's API and page 3 adds the access token;
		// the resulting URL is also the cache key below.
		String url = "";
		switch (loadIndex) {
		case 0:
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "news_list", "");
			break;
		case 1:
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "index", "");
			break;
		case 2:
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "list", "");
			break;
		case 3:
			// Without a token page 3 shows the login prompt and returns before any cache read or
			// request, leaving its loaded flag false.
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				listViews.get(3).getListView().setVisibility(View.GONE);
				listViews.get(3).showLoginLayout(new ListViewLayout.ILogin() {

					@Override
					public void goLogin() {
						ConfigureUtils.goLoginActivity(mContext);
					}
				});
				return;
			} else {
				listViews.get(3).showContentLayout();
			}
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "rlogin_list", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;
			break;

		default:
			break;
		}

		final String fUrl = url;
		// Cached data is painted only on a refresh of an empty list, so it fills the first view
		// while the request below still runs and replaces it.
		if (isRefresh && adapter.getCount() == 0) {
			DBListBean bean = Util.find(fdb, DBListBean.class, fUrl);
			if (bean != null) {
				adapter.clearData();
				switch (loadIndex) {
				case 0:
					ArrayList<NewsBean> newItems = JsonUtil.getNewsBeanList(fdb, bean.getData());
					adapter.appendData(newItems);
					break;
				case 1:
					ArrayList<BookStackHotBean> mHotList = JsonUtil.getBookStackHotList(bean.getData());
					adapter.appendData(mHotList);
					break;
				case 2:
					ArrayList<BookStackClassifyBean> mClassifyList = JsonUtil.getBookStackClassifyList(bean.getData());
					adapter.appendData(mClassifyList);
					break;
				case 3:
					ArrayList<BookStackPersonBean> mPersonList = JsonUtil.getBookStackPersonList(bean.getData());
					adapter.appendData(mPersonList);
					break;
				default:
					break;
				}
				currentListLayout.setRefreshTime(bean.getSave_time());
				currentListLayout.showData(true);
				// Removing by int index and inserting true at the same index replaces the flag,
				// the same as set(loadIndex, true).
				dataIsInViewList.remove(loadIndex);
				dataIsInViewList.add(loadIndex, true);
				// The progress offset is 60 times Variable.DESITY truncated to int, e.g. 120 when
				// it is 2.0.
				currentListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
			}
		}
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (isRefresh) {
						// Only refresh responses are saved under the URL, before validation, so
						// the cache holds a page's first result.
						Util.save(fdb, DBListBean.class, t, url);
					}

					// A rejected response clears the list; the return still passes through
					// finally, so the page is flagged loaded and shown empty.
					if (!ValidateHelper.isValidData(mActivity, t)) {
						adapter.clearData();
						currentListLayout.updateRefreshTime();
						return;
					}

					switch (loadIndex) {
					case 0:
						ArrayList<NewsBean> newItems = JsonUtil.getNewsBeanList(fdb, t);
						// An empty result leaves the current rows, including cached ones on
						// refresh, because clearing happens only after this check; a load-more
						// shows a no-more-data toast, and pull-to-load is switched off either way.
						if (newItems == null || newItems.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							}
							currentListLayout.setPullLoadEnable(false);
							return;
						}

						if (isRefresh) {
							adapter.clearData();
							currentListLayout.updateRefreshTime();
						}

						adapter.appendData(newItems);
						// Twenty or more items enables pull-to-load, e.g. 20 enables it and 19
						// disables it.
						currentListLayout.setPullLoadEnable(newItems.size() >= 20 ? true : false);
						break;
					case 1:
						ArrayList<BookStackHotBean> mHotList = JsonUtil.getBookStackHotList(t);
						// Pages 1 and 2 follow page 0's pattern but do not turn pull-to-load on
						// after data arrives.
						if (mHotList.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							}
							currentListLayout.setPullLoadEnable(false);
							return;
						}

						if (isRefresh) {
							adapter.clearData();
							currentListLayout.updateRefreshTime();
						}

						adapter.appendData(mHotList);
						break;
					case 2:
						ArrayList<BookStackClassifyBean> mClassifyList = JsonUtil.getBookStackClassifyList(t);
						if (mClassifyList.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据");
							}
							currentListLayout.setPullLoadEnable(false);
							return;
						}

						if (isRefresh) {
							adapter.clearData();
							currentListLayout.updateRefreshTime();
						}

						adapter.appendData(mClassifyList);
						break;
					case 3:
						ArrayList<BookStackPersonBean> mPersonList = JsonUtil.getBookStackPersonList(t);
						// An empty page 3 result shows no toast and keeps existing rows.
						if (mPersonList == null || mPersonList.size() == 0) {
							currentListLayout.setPullLoadEnable(false);
						} else {
							if (isRefresh) {
								adapter.clearData();
								currentListLayout.updateRefreshTime();
							}
							adapter.appendData(mPersonList);
						}
						// The list hidden by the login prompt is made visible once a page 3
						// response has been parsed.
						listViews.get(3).getListView().setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}

				} catch (final Exception e) {
					// Parsing errors are ignored; the list is still marked as loaded below.
				} finally {
					// The flag is set and the list shown even when parsing throws, so a bad
					// response is not retried on the next visit.
					dataIsInViewList.remove(loadIndex);
					dataIsInViewList.add(loadIndex, true);
					currentListLayout.showData(true);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				// Failure only reports the error; the flag stays false, so the next selection of
				// the page or onStart tries again.
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});

	}

	/**
	 * Returns false for text Util.isEmpty treats as empty; otherwise validity depends on whether
	 * the text starts with a brace.
	 */
	public static boolean isBookValidate(final Context c, final String t, boolean showToast) {
		boolean isValid = false;
		if (!Util.isEmpty(t)) {
			String msg;
			String success;
			// Text not starting with "{" counts as valid without parsing, e.g. a JSON array.
			if (!t.startsWith("{")) {
				isValid = true;
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					msg = JsonUtil.parseJsonBykey(obj, "msg");
					success = JsonUtil.parseJsonBykey(obj, "success");

					// The msg toast appears whether or not the response succeeded, and only when
					// showToast is true.
					if (!TextUtils.isEmpty(msg) && showToast) {
						Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
					}

					// Only a success value equal to "1" makes the text valid.
					if (TextUtils.equals("1", success)) {
						isValid = true;
					}
				} catch (JSONException e) {
					// Malformed JSON leaves the result false.
					e.printStackTrace();
				}

			}
		}
		return isValid;
	}

	private void getSearchDataInfo() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "search_class", "");
		// Only success is handled here, so a failed request leaves the previous categories and
		// searchtype in place.
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				super.onSuccess(t, url);
				mSearchList.clear();
				mSearchList.addAll(JsonUtil.getBookStackClassifyList(t));
				// The first category becomes the default search type and label; with none
				// returned, the earlier values stay.
				if (mSearchList.size() > 0) {
					BookStackClassifyBean searchbean = mSearchList.get(0);
					searchtype = searchbean.getId();
					bookstack_alllist_top_tv.setText(searchbean.getTitle());
				}
			}
		});
	}

	private void searchPop() {
		if (searchlist == null) {
			searchlist = new ListView(mContext);
			searchlist.setVerticalScrollBarEnabled(false);
			searchlist.setFadingEdgeLength(0);
			searchlist.setBackgroundColor(Color.parseColor("#e9e9e9"));
			searchlist.setDividerHeight(1);
			searchlist.setAdapter(new BusTicketSearchPopAdapter(mContext, mSearchList));
			// Width is a quarter of Variable.WIDTH and height 30 dip per category, e.g. four
			// categories give toDip(30) * 4; these list params are fixed when the list is first
			// built.
			LinearLayout.LayoutParams poppar = new LinearLayout.LayoutParams(Variable.WIDTH / 4, Util.toDip(30) * mSearchList.size());
			searchlist.setLayoutParams(poppar);
			searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking a category sets the search type sent by gotoSearch and shows its
					// title on the label.
					BookStackClassifyBean searchbean = mSearchList.get(position);
					searchtype = searchbean.getId();
					bookstack_alllist_top_tv.setText(searchbean.getTitle());
					searchpop.dismiss();
				}
			});
		}
		// A new popup is made on each open, sized from the current category count, and is
		// focusable so it receives touches and keys while open.
		searchpop = new PopupWindow(searchlist, Variable.WIDTH / 4, Util.toDip(30) * mSearchList.size(), true);
		searchpop.setFocusable(true);
		searchpop.setOutsideTouchable(true);
		// An empty background drawable lets outside touches dismiss the popup on older platform
		// versions.
		searchpop.setBackgroundDrawable(new BitmapDrawable());
		searchpop.setAnimationStyle(R.style.popAnimationFade);
		// The popup drops down below the category label it was opened from.
		searchpop.showAsDropDown(bookstack_alllist_top_tv);
	}
}
