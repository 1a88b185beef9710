/*
 * Shows the signed-in user's three help lists (my follows, my answers, my requests) as pages of a
 * swipeable pager, with a matching row of radio tabs and a sliding cursor. onCreateView builds the
 * pages, wires the listeners and, through setTags, loads the first page. The other two pages load
 * the first time their page is selected. Each list follows one path: a stored response keyed by
 * its request URL is shown at once, then a network request replaces it, saves the new response
 * under the URL and rebuilds the adapter. Load-more appends further pages of ten, using the
 * adapter's row count as the offset. onResume swaps the content for a login prompt whenever no
 * user token is set.
 */
package com.zenbefen.android.main.detail.help;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseFragment;
import com.zenbefen.android.main.adapter.MyPagerAdapter;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.HelpListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.HelpJsonParse;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;
import com.obdelin.pager.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class HelpMineFragment extends BaseFragment {

	private MyViewPager mPager;

	private RadioGroup mRadioGroup;

	private ImageView mCursorBtn;

	/**
	 * Frame holding the tab row and the cursor image; setTags makes it visible only after the tabs
	 * exist.
	 */
	private FrameLayout mTagLayout;

	/**
	 * onResume shows exactly one of mLayout (tabs and pager) or mLoginLayout, depending on whether
	 * a user token is set.
	 */
	private RelativeLayout mLayout;

	private View mLoginLayout;

	private Button mLoginBtn;

	/**
	 * Pages handed to the pager in getViews; their order must match the tab indices 0 to 2.
	 */
	List<View> views = null;
	/**
	 * Tab labels in page order; setTags gives label i to the radio button whose id is i.
	 */
	private String[] tags = { "我的关注", "我的回答", "我的求助" };

	/**
	 * Each adapter stays null until its page's first non-empty load. That null check decides
	 * whether selecting the page starts a load and whether load-more does anything.
	 */
	private MyAttentionAdapter mAttentionAdapter;
	private MyResponseAdapter mResponseAdapter;
	private MyHelpAdapter mHelpAdapter;

	private XListView mAttentionList, mResponseList, mHelpList;

	/**
	 * Per page, the request layout stays visible until the first network reply or failure. The
	 * failure layout is a tap-to-retry panel. The no-data layout appears when a response parses to
	 * no rows.
	 */
	private LinearLayout mAttentionRequestLayout, mResponseRequestLayout, mHelpRequestLayout;
	private LinearLayout mAttentionFailureLayout, mResponseFailureLayout, mHelpFailureLayout;
	private RelativeLayout mAttentionNoDataLayout, mResponseNoDataLayout, mHelpNoDataLayout;

	/**
	 * Rows last parsed for each page; the failure callbacks check them to decide whether anything
	 * is already on screen.
	 */
	private List<HelpListBean> attentions;
	private List<HelpListBean> responses;
	private List<HelpListBean> helps;

	/**
	 * Radio tabs indexed by page position; used to check the tab for a swiped page and to read tab
	 * positions for the cursor animation.
	 */
	private ArrayList<RadioButton> childs;

	/**
	 * Tab index the cursor was last animated to; it starts at 0, matching the first tab checked in
	 * setTags.
	 */
	private int oldIndex;

	/**
	 * Set when a resume finds no token, so that the next resume that does find one reloads the
	 * first page once for the newly signed-in user.
	 */
	private boolean loadedLoggedOut;

	public HelpMineFragment() {
		super();
	}

	public HelpMineFragment(String fragmentName) {
		super(fragmentName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mContentView = inflater.inflate(R.layout.help_mine, null);
		getViews();
		setListeners();
		setTags();
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the result of the login screen opened by mLoginBtn shows up
		// when the user returns.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			mLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
			loadedLoggedOut = true;
		} else {
			mLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			// Only the first page is reset and reloaded here, now with the new token in its URLs.
			// The other pages load when selected if their adapter is still null.
			if (loadedLoggedOut) {
				loadedLoggedOut = false;
				mAttentionFailureLayout.setVisibility(View.GONE);
				mAttentionRequestLayout.setVisibility(View.VISIBLE);
				mAttentionNoDataLayout.setVisibility(View.GONE);
				getAttentionDataFromDB();
			}
		}
	}

	/**
	 * Inflates the same pager item layout three times, once per page, so each page has its own
	 * list and its own request, failure and no-data views. Both list init arguments are 35
	 * converted by Util.toDip.
	 */
	private void getViews() {
		mPager = (MyViewPager) mContentView.findViewById(R.id.pager);
		mRadioGroup = (RadioGroup) mContentView.findViewById(R.id.live_tag_group);
		mCursorBtn = (ImageView) mContentView.findViewById(R.id.cursor_btn);
		mTagLayout = (FrameLayout) mContentView.findViewById(R.id.tag_layout);
		mLoginLayout = mContentView.findViewById(R.id.help_mine_login);
		mLoginBtn = (Button) mLoginLayout.findViewById(R.id.submit_login_btn);
		mLayout = (RelativeLayout) mContentView.findViewById(R.id.help_mine_layout);

		views = new ArrayList<View>();
		View mAttentionView = mInflater.inflate(R.layout.help_mine_pager_item, null);
		mAttentionList = (XListView) mAttentionView.findViewById(R.id.list_view);
		mAttentionList.init(Util.toDip(35), Util.toDip(35));
		mAttentionRequestLayout = (LinearLayout) mAttentionView.findViewById(R.id.request_layout);
		mAttentionFailureLayout = (LinearLayout) mAttentionView.findViewById(R.id.loading_failure_layout);
		mAttentionNoDataLayout = (RelativeLayout) mAttentionView.findViewById(R.id.no_data_layout);
		views.add(mAttentionView);

		View mResponseView = mInflater.inflate(R.layout.help_mine_pager_item, null);
		mResponseList = (XListView) mResponseView.findViewById(R.id.list_view);
		mResponseList.init(Util.toDip(35), Util.toDip(35));
		mResponseRequestLayout = (LinearLayout) mResponseView.findViewById(R.id.request_layout);
		mResponseFailureLayout = (LinearLayout) mResponseView.findViewById(R.id.loading_failure_layout);
		mResponseNoDataLayout = (RelativeLayout) mResponseView.findViewById(R.id.no_data_layout);
		views.add(mResponseView);

		View mHelpView = mInflater.inflate(R.layout.help_mine_pager_item, null);
		mHelpList = (XListView) mHelpView.findViewById(R.id.list_view);
		mHelpList.init(Util.toDip(35), Util.toDip(35));
		mHelpRequestLayout = (LinearLayout) mHelpView.findViewById(R.id.request_layout);
		mHelpFailureLayout = (LinearLayout) mHelpView.findViewById(R.id.loading_failure_layout);
		mHelpNoDataLayout = (RelativeLayout) mHelpView.findViewById(R.id.no_data_layout);
		views.add(mHelpView);

		// The page order here (attention, response, help) is what the position switch in
		// onPageSelected and the tab ids assume.
		mPager.setAdapter(new MyPagerAdapter(views));
	}

	private void setListeners() {
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigureUtils.goLoginActivity(mContext);
			}
		});

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// setTags gave the radio buttons ids 0 to 2, so the checked id is used directly as
				// the page index.
				mPager.setCurrentItem(checkedId);
			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				scrollLine(position);
				// Keeps the tabs in step when the user swipes. Checking the tab also fires the
				// radio listener above, which points the pager at the page already shown.
				childs.get(position).setChecked(true);
				// A page loads only while its adapter is null. If its last load returned no rows
				// the adapter stays null, so selecting the page again tries again.
				switch (position) {
				case 0:
					if (null == mAttentionAdapter)
						getAttentionDataFromDB();
					break;
				case 1:
					if (null == mResponseAdapter)
						getResponseDataFromDB();
					break;
				case 2:
					if (null == mHelpAdapter)
						getHelpDataFromDB();
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Pull-to-refresh reloads the first page of ten from the network; pulling at the bottom
		// appends the next page.
		mAttentionList.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				getAttentionData();
			}

			@Override
			public void onLoadMore() {
				getAttentionMoreData();
			}
		});
		mAttentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, HelpDetailActivity.class);
				// The id comes from the adapter's getItemId, parsed from the row's bean. It is
				// passed to the detail screen as a string under the key id.
				intent.putExtra("id", id + "");
				mContext.startActivity(intent);
			}
		});

		mResponseList.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				getResponseData();
			}

			@Override
			public void onLoadMore() {
				getResponseMoreData();
			}
		});
		mResponseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, HelpDetailActivity.class);
				intent.putExtra("id", id + "");
				mContext.startActivity(intent);
			}
		});

		mHelpList.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				getHelpData();
			}

			@Override
			public void onLoadMore() {
				getHelpMoreData();
			}
		});
		mHelpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, HelpDetailActivity.class);
				intent.putExtra("id", id + "");
				mContext.startActivity(intent);
			}
		});

		// Retry swaps the failure panel for the request layout and refetches from the network
		// only, without the stored copy.
		mAttentionFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAttentionFailureLayout.setVisibility(View.GONE);
				mAttentionRequestLayout.setVisibility(View.VISIBLE);
				mAttentionNoDataLayout.setVisibility(View.GONE);
				getAttentionData();
			}
		});

		mResponseFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mResponseFailureLayout.setVisibility(View.GONE);
				mResponseRequestLayout.setVisibility(View.VISIBLE);
				mResponseNoDataLayout.setVisibility(View.GONE);
				getResponseData();
			}
		});

		mHelpFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHelpFailureLayout.setVisibility(View.GONE);
				mHelpRequestLayout.setVisibility(View.VISIBLE);
				mHelpNoDataLayout.setVisibility(View.GONE);
				getHelpData();
			}
		});
	}

	private void setTags() {
		mRadioGroup.removeAllViews();
		// Each tab, and the cursor under it, gets a third of Variable.WIDTH. For example, 1080
		// gives 360 per tab.
		int width = Variable.WIDTH / 3;
		childs = new ArrayList<RadioButton>();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, AbsListView.LayoutParams.MATCH_PARENT);
		mCursorBtn.setLayoutParams(lp);
		int unpresscolor = Color.parseColor("#666666");
		int presscolor = ConfigureUtils.colorScheme_main;

		// ColorStateList uses the first state set that matches. The checked entry must therefore
		// come before the empty set, which matches every state. Checked tabs take the main scheme
		// color and all others #666666.
		int[] colors = new int[] { presscolor, unpresscolor };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_checked };
		states[1] = new int[] {};

		ColorStateList mColorStateList = new ColorStateList(states, colors);

		views = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.tag_item, null);
			rb.setTextColor(mColorStateList);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, AbsListView.LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(params);
			mRadioGroup.addView(rb);

			childs.add(rb);
			// The id doubles as the page index read by the radio group listener.
			rb.setId(i);
			rb.setText(tags[i]);

			View view = mInflater.inflate(R.layout.help_mine_pager_item, null);
			views.add(view);
		}
		// oldIndex is still 0 here, so the cursor animates from the first tab to itself and stays
		// there.
		scrollLine(0);
		childs.get(0).setChecked(true);
		mTagLayout.setVisibility(View.VISIBLE);
		// Only the first page is fetched up front; the others wait for onPageSelected.
		getAttentionDataFromDB();
	}

	/**
	 * Shows any stored response for this exact URL at once, then always requests fresh data. The
	 * URL must be built exactly as in getAttentionData, because the success path saves under its
	 * callback's url and this lookup uses the string as its key.
	 */
	private void getAttentionDataFromDB() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp", "") + "&count=10&joint=1&access_token=" + Variable.SETTING_USER_TOKEN;
		DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
		if (null != dbListBean) {
			setAttentionData(dbListBean.getData(), dbListBean.getSave_time());
		}
		getAttentionData();
	}

	private void getResponseDataFromDB() {
		// Same pattern for the answers page. Its URL differs from the attention one in the action
		// name and has no joint parameter.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp_selfcomment", "") + "&count=10&access_token=" + Variable.SETTING_USER_TOKEN;
		DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
		if (null != dbListBean) {
			setResponseData(dbListBean.getData(), dbListBean.getSave_time());
		}
		getResponseData();
	}

	private void getHelpDataFromDB() {
		// Same pattern for the requests page, whose URL adds the user id as member_id.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp", "") + "&count=10&access_token=" + Variable.SETTING_USER_TOKEN + "&member_id=" + Variable.SETTING_USER_ID;
		DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
		if (null != dbListBean) {
			setHelpData(dbListBean.getData(), dbListBean.getSave_time());
		}
		getHelpData();
	}

	private void getAttentionData() {
		// Offline only produces a toast; the request is still sent, and its failure callback then
		// hides the request layout.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		}
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp", "") + "&count=10&joint=1&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String data, String url) {
				// Both callbacks hide the request layout and stop the refresh header, so a first
				// load and a pull refresh end the same way.
				mAttentionRequestLayout.setVisibility(View.GONE);
				mAttentionList.stopRefresh();
				if (Util.isValidData(data)) {
					// Saved only when valid, so a bad response never overwrites the stored copy.
					// The shown refresh time becomes the current time in milliseconds.
					Util.save(fdb, DBListBean.class, data, url);
					setAttentionData(data, System.currentTimeMillis() + "");
				} else {
					// Only the no-data layout is shown; any existing adapter and its rows are left
					// in place.
					mAttentionNoDataLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				mAttentionRequestLayout.setVisibility(View.GONE);
				mAttentionList.stopRefresh();
				// No error toast when offline, since the no_connection toast was already shown
				// before the request.
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
				// The failure panel appears only when nothing is listed, so stored rows from
				// getAttentionDataFromDB stay visible after a failed refresh.
				if (null == attentions || attentions.size() < 1) {
					mAttentionFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void getResponseData() {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		}
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp_selfcomment", "") + "&count=10&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String data, String url) {
				mResponseRequestLayout.setVisibility(View.GONE);
				mResponseList.stopRefresh();
				if (Util.isValidData(data)) {
					Util.save(fdb, DBListBean.class, data, url);
					setResponseData(data, System.currentTimeMillis() + "");
				} else {
					mResponseNoDataLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				mResponseRequestLayout.setVisibility(View.GONE);
				mResponseList.stopRefresh();
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
				// Same rule as the attention page: stored answers stay on screen and the retry
				// panel appears only for an empty list.
				if (null == responses || responses.size() < 1) {
					mResponseFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void getHelpData() {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		}
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp", "") + "&count=10&access_token=" + Variable.SETTING_USER_TOKEN + "&member_id=" + Variable.SETTING_USER_ID;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String data, String url) {
				mHelpRequestLayout.setVisibility(View.GONE);
				mHelpList.stopRefresh();
				if (Util.isValidData(data)) {
					Util.save(fdb, DBListBean.class, data, url);
					setHelpData(data, System.currentTimeMillis() + "");
				} else {
					mHelpNoDataLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				mHelpRequestLayout.setVisibility(View.GONE);
				mHelpList.stopRefresh();
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
				// Same rule for the requests page, checked against the helps rows.
				if (null == helps || helps.size() < 1) {
					mHelpFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void getAttentionMoreData() {
		// Does nothing before the first non-empty load. The offset is the number of rows already
		// shown: after two full pages getCount is 20, so the request asks for rows from offset 20.
		if (null != mAttentionAdapter) {
			if (!Util.isConnected()) {
				showToast(R.string.no_connection);
			}
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp", "") + "&count=10&joint=1&access_token=" + Variable.SETTING_USER_TOKEN + "&offset=" + mAttentionAdapter.getCount();
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String data, String url) {
					mAttentionList.stopLoadMore();
					if (Util.isValidData(data)) {
						// Appended rows are not saved, so the stored copy only ever holds the
						// first page.
						List<HelpListBean> more = HelpJsonParse.getHelpListData(data);
						if (null != more && more.size() > 0) {
							mAttentionAdapter.addAll(more);
							// A page shorter than the ten asked for means the end was reached, so
							// pull-to-load is turned off; a full page of ten leaves it on.
							if (more.size() < 10) {
								mAttentionList.setPullLoadEnable(false);
							} else {
								mAttentionList.setPullLoadEnable(true);
							}
						} else {
							mAttentionList.setPullLoadEnable(false);
						}
					} else {
						mAttentionList.setPullLoadEnable(false);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					mAttentionList.stopLoadMore();
					// A failed load-more turns further loading off until a refresh rebuilds the
					// adapter and can turn it on again.
					mAttentionList.setPullLoadEnable(false);
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}

	}

	private void getResponseMoreData() {
		if (null != mResponseAdapter) {
			if (!Util.isConnected()) {
				showToast(R.string.no_connection);
			}
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp_selfcomment", "") + "&count=10&access_token=" + Variable.SETTING_USER_TOKEN + "&offset="
					+ mResponseAdapter.getCount();
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String data, String url) {
					mResponseList.stopLoadMore();
					if (Util.isValidData(data)) {
						List<HelpListBean> more = HelpJsonParse.getHelpListData(data);
						if (null != more && more.size() > 0) {
							mResponseAdapter.addAll(more);
							if (more.size() < 10) {
								mResponseList.setPullLoadEnable(false);
							} else {
								mResponseList.setPullLoadEnable(true);
							}
						} else {
							mResponseList.setPullLoadEnable(false);
						}
					} else {
						mResponseList.setPullLoadEnable(false);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					mResponseList.stopLoadMore();
					mResponseList.setPullLoadEnable(false);
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	private void getHelpMoreData() {
		if (null != mHelpAdapter) {
			if (!Util.isConnected()) {
				showToast(R.string.no_connection);
			}
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp", "") + "&count=10&access_token=" + Variable.SETTING_USER_TOKEN + "&member_id="
					+ Variable.SETTING_USER_ID + "&offset=" + mHelpAdapter.getCount();
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String data, String url) {
					mHelpList.stopLoadMore();
					if (Util.isValidData(data)) {
						List<HelpListBean> more = HelpJsonParse.getHelpListData(data);
						if (null != more && more.size() > 0) {
							mHelpAdapter.addAll(more);
							// Same end-of-list rule as the other pages: fewer than ten rows stops
							// load-more.
							if (more.size() < 10) {
								mHelpList.setPullLoadEnable(false);
							} else {
								mHelpList.setPullLoadEnable(true);
							}
						} else {
							mHelpList.setPullLoadEnable(false);
						}
					} else {
						mHelpList.setPullLoadEnable(false);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					mHelpList.stopLoadMore();
					mHelpList.setPullLoadEnable(false);
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	/**
	 * Replaces the rows and the adapter on every call, so a refresh drops any appended pages. For
	 * example, 10 rows turns load-more on and 7 rows turns it off.
	 */
	private void setAttentionData(String data, String saveTime) {
		// saveTime is the stored copy's time on the DB path and the current milliseconds on the
		// network path.
		mAttentionList.setRefreshTime(saveTime);
		attentions = HelpJsonParse.getHelpListData(data);
		if (null != attentions && attentions.size() > 0) {
			mAttentionAdapter = new MyAttentionAdapter(attentions);
			mAttentionList.setAdapter(mAttentionAdapter);
			if (attentions.size() < 10) {
				mAttentionList.setPullLoadEnable(false);
			} else {
				mAttentionList.setPullLoadEnable(true);
			}
		} else {
			// An empty or null parse leaves the previous adapter on screen, but attentions now
			// holds that result, so a later failure shows the retry panel.
			mAttentionNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setResponseData(String data, String saveTime) {
		// Same rebuild as setAttentionData for the answers page; responses is replaced before the
		// adapter is built from it.
		mResponseList.setRefreshTime(saveTime);
		responses = HelpJsonParse.getHelpListData(data);
		if (null != responses && responses.size() > 0) {
			mResponseAdapter = new MyResponseAdapter(responses);
			mResponseList.setAdapter(mResponseAdapter);
			if (responses.size() < 10) {
				mResponseList.setPullLoadEnable(false);
			} else {
				mResponseList.setPullLoadEnable(true);
			}
		} else {
			mResponseNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setHelpData(String data, String saveTime) {
		mHelpList.setRefreshTime(saveTime);
		// helps is replaced here and passed to the new adapter, so MyHelpAdapter.addAll later
		// grows this same list.
		helps = HelpJsonParse.getHelpListData(data);
		if (null != helps && helps.size() > 0) {
			mHelpAdapter = new MyHelpAdapter(helps);
			mHelpList.setAdapter(mHelpAdapter);
			if (helps.size() < 10) {
				mHelpList.setPullLoadEnable(false);
			} else {
				mHelpList.setPullLoadEnable(true);
			}
		} else {
			mHelpNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rows for followed items show title, poster name and joint_num count, with the comment count,
	 * its icon and the divider hidden. The adapter keeps the list it is given, so addAll grows the
	 * attentions field too.
	 */
	private class MyAttentionAdapter extends BaseAdapter {

		private List<HelpListBean> list;

		public MyAttentionAdapter(List<HelpListBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Parses the bean's id string as a long, which becomes the id argument of the list's
			// item click handler. A null or non-numeric id throws NumberFormatException.
			return Long.parseLong(list.get(position).getId());
		}

		/**
		 * Appends in place and notifies the list, so the new rows appear below the existing ones
		 * and the next offset grows by the number added.
		 */
		public void addAll(List<HelpListBean> more) {
			list.addAll(more);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up only for a new row; recycled rows reuse the holder stored
			// with setTag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.help_mine_attention_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.attention = (TextView) convertView.findViewById(R.id.item_attention);
				holder.message = (TextView) convertView.findViewById(R.id.item_message);
				holder.line = convertView.findViewById(R.id.item_line);
				holder.attention_icon = (ImageView) convertView.findViewById(R.id.item_attention_icon);
				holder.message_icon = (ImageView) convertView.findViewById(R.id.item_message_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Visibility is set on every bind, not only when the row is created, so recycled rows
			// keep the same hidden parts.
			holder.line.setVisibility(View.GONE);
			holder.message_icon.setVisibility(View.GONE);
			holder.message.setVisibility(View.GONE);
			HelpListBean bean = list.get(position);
			holder.title.setText(bean.getTitle());
			holder.name.setText(bean.getMember_name());
			holder.attention.setText(bean.getJoint_num());
			return convertView;
		}
	}

	/**
	 * Uses the same holder and row layout, but shows comment_num and hides the attention count and
	 * icon.
	 */
	private class MyResponseAdapter extends BaseAdapter {

		private List<HelpListBean> list;

		public MyResponseAdapter(List<HelpListBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Same id parsing as the attention adapter; it feeds the answers list's click handler.
			return Long.parseLong(list.get(position).getId());
		}

		public void addAll(List<HelpListBean> more) {
			list.addAll(more);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.help_mine_attention_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.attention = (TextView) convertView.findViewById(R.id.item_attention);
				holder.message = (TextView) convertView.findViewById(R.id.item_message);
				holder.line = convertView.findViewById(R.id.item_line);
				holder.attention_icon = (ImageView) convertView.findViewById(R.id.item_attention_icon);
				holder.message_icon = (ImageView) convertView.findViewById(R.id.item_message_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The hidden parts differ from the attention rows, so each list must keep its own
			// adapter and recycled rows.
			holder.line.setVisibility(View.GONE);
			holder.attention_icon.setVisibility(View.GONE);
			holder.attention.setVisibility(View.GONE);
			HelpListBean bean = list.get(position);
			holder.title.setText(bean.getTitle());
			holder.name.setText(bean.getMember_name());
			holder.message.setText(bean.getComment_num());
			return convertView;
		}
	}

	/**
	 * Shows both counts. The poster name and divider are made INVISIBLE rather than GONE, so they
	 * keep their space in the row.
	 */
	private class MyHelpAdapter extends BaseAdapter {

		private List<HelpListBean> list;

		public MyHelpAdapter(List<HelpListBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return Long.parseLong(list.get(position).getId());
		}

		public void addAll(List<HelpListBean> more) {
			list.addAll(more);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.help_mine_attention_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.attention = (TextView) convertView.findViewById(R.id.item_attention);
				holder.message = (TextView) convertView.findViewById(R.id.item_message);
				holder.line = convertView.findViewById(R.id.item_line);
				holder.attention_icon = (ImageView) convertView.findViewById(R.id.item_attention_icon);
				holder.message_icon = (ImageView) convertView.findViewById(R.id.item_message_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// INVISIBLE keeps the name's space, so the counts stay where they sit in the other two
			// lists.
			holder.name.setVisibility(View.INVISIBLE);
			holder.line.setVisibility(View.INVISIBLE);
			HelpListBean bean = list.get(position);
			holder.title.setText(bean.getTitle());
			holder.message.setText(bean.getComment_num());
			holder.attention.setText(bean.getJoint_num());
			return convertView;
		}
	}

	/**
	 * Child views of one list row, found once and kept on the row with setTag.
	 */
	static class ViewHolder {
		TextView title;
		TextView name;
		TextView attention;
		TextView message;
		TextView time;
		TextView reply;
		ImageView header;
		ImageView attention_icon;
		ImageView message_icon;
		View line;
	}

	/**
	 * Slides the cursor horizontally from the left edge of the previous tab to that of the new one
	 * over 500 ms. With 360 px tabs, moving from the first to the third tab runs from 0 to 720.
	 * oldIndex is updated on every call so the next animation starts where this one ends.
	 */
	private void scrollLine(int position) {
		RadioButton view = childs.get(position);
		RadioButton oldView = childs.get(oldIndex);
		Animation showAction = new TranslateAnimation(oldView.getLeft(), view.getLeft(), 0, 0);
		oldIndex = position;
		showAction.setFillAfter(true); // True:图片停在动画结束位置
		showAction.setFillEnabled(true);
		showAction.setDuration(500);
		mCursorBtn.startAnimation(showAction);
	}

}
