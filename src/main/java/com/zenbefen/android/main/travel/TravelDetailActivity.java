/*
 * Shows a travel area's detail screen as a tab strip over three list pages: overview, spots and
 * guide. onCreate reads the area id, title and module config, styles the tab bar and action bar,
 * then loadTag fetches the area's columns and, on success or from cache after a failed request,
 * builds the tabs and the three pages. Each page loads through onLoadMore from the same
 * travel_spot endpoint, filtered by the column id of the selected tab. setListener keeps
 * currentIndex and column_id in step with the pager and loads a page the first time it is
 * selected. The activity and its adapters share tag_list, views, dataIsInView, currentIndex and
 * column_id.
 */
package com.zenbefen.android.main.travel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.TagBean;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Implements DataLoadListener so that each ListViewLayout calls back onLoadMore, both for
 * pull-to-refresh and for loading further rows.
 */
public class TravelDetailActivity extends BaseSimpleActivity implements
		DataLoadListener {
	private SimplePagerView pagerView;
	/**
	 * Used as "moduleapi_" + sign in both request URLs; it is replaced by the sign of a passed
	 * ModuleData when that sign is non-empty.
	 */
	private String sign = "lvyou";
	private ModuleData moduleData;
	private String id = "";
	/**
	 * Column tags from travel_area_column; tag i labels tab i, and its id becomes column_id when
	 * page i is selected.
	 */
	ArrayList<TagBean> tag_list = new ArrayList<TagBean>();
	private String column_id;
	private List<View> views;
	/**
	 * One flag per page, in the same order as views; it turns true once a valid response has been
	 * shown, and pages still false load when selected.
	 */
	private List<Boolean> dataIsInView = new ArrayList<Boolean>();
	/**
	 * Index of the page onLoadMore works on; updated only by onPageSelected, so it stays 0 until
	 * the user changes page.
	 */
	private int currentIndex = 0;
	private String title;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pagerView = new SimplePagerView(mContext,
				R.layout.default_tag_pager_layout);
		// Area id, sent as fid when fetching the columns and as cmid when opening comments.
		id = this.getIntent().getStringExtra("id");
		title = this.getIntent().getStringExtra("title");
		options = ImageOption.def_50;
		setContentView(pagerView);
		Injection.init(this);
		moduleData = (ModuleData) getIntent().getSerializableExtra(
				Variable.MODULE_DATE);
		// Without a MODULE_DATE extra the config is looked up by the default sign; with one, its
		// sign wins, and an empty sign falls back to "lvyou".
		if (moduleData == null) {
			moduleData = ConfigureUtils.getSignData(sign);
		} else {
			sign = TextUtils.isEmpty(moduleData.getSign()) ? "lvyou"
					: moduleData.getSign();
		}
		// Both calls read moduleData and sign, so they must run after the block above has settled
		// them.
		initActionBar();
		loadTag();
		// The pages do not exist yet at this point; they are built only inside loadTag's
		// callbacks.
		setListener();
	}

	protected void initActionBar() {
		ImageView cursor_underline = (ImageView) pagerView.getTagLayout()
				.getCursorView().findViewById(R.id.cursor_underline);
		cursor_underline
				.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
		// The drawable is removed so that only the configured background colour is visible.
		cursor_underline.setImageDrawable(null);
		RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline
				.getLayoutParams();
		// The configured height is in dp and is converted to pixels here.
		cursor_paramgs.height = Util.dip2px(mContext,
				moduleData.getColumnUnderLineHeight());
		cursor_underline.setLayoutParams(cursor_paramgs);
		pagerView.getTagLayout().setBackgroundColor(
				Color.parseColor(moduleData.getColumnBackgroundColor()));
		// The configured alpha is a fraction scaled to 0–255; for example 0.5 gives (int) 127.5 =
		// 127.
		pagerView
				.getTagLayout()
				.getBackground()
				.setAlpha(
						(int) (moduleData.getColumnBackgroundColorAlpha() * 255));
		pagerView.getTagLayout().getCursorView()
				.setBackgroundColor(Color.parseColor(moduleData.getColumnCheckedBackgroundColor()));
		pagerView.getTagLayout().getCursorView().getBackground().setAlpha((int)(moduleData.getColumnCheckedBackgroundColorAlpha()*255));
		pagerView.getTagLayout().setTextSize(moduleData.getColumnFontSize());
		pagerView.getTagLayout().setTabStateList(
				ConfigureUtils.getTabTextColor(moduleData));
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle(TextUtils.isEmpty(title) ? "详情" : title);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		// Menu id 0 is the comment button that onMenuClick handles.
		actionBar.addMenu(0, R.drawable.photo_comment_selector);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// -2 is the back button; 0 opens the comment list for this area, passing the area id as
		// cmid.
		switch (mid) {
		// back button
		case -2:
			finish();
			break;

		case 0:
			Intent it = new Intent(this, CommentListActivity.class);
			it.putExtra("cmid", id);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	private void loadTag() {
		// The full URL, including &fid, also serves as the cache key for Util.find and Util.save.
		final String url = ConfigureUtils.getModuleDataUrl(
				"moduleapi_" + sign, "travel_area_column", "")
				+ "&fid=" + id;

		// The cached column list is read first so that a failed request can still build the tabs;
		// a parse error leaves tag_list unchanged.
		DBListBean bean = Util.find(fdb, DBListBean.class, url);
		if (bean != null) {
			try {
				tag_list = JsonUtil.getTagBeanList(bean.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// On success the raw response is cached before it is parsed. An empty or null tag list
		// builds nothing and shows no failure layout.
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					Util.save(fdb, DBListBean.class, t, url);
					tag_list = JsonUtil.getTagBeanList(t);
					if (tag_list != null && tag_list.size() > 0) {
						List<TabData> datas = new ArrayList<TabData>();
						for (int i = 0; i < tag_list.size(); i++) {
							datas.add(new TabData(tag_list.get(i).getName(),
									tag_list.get(i)));
						}
						pagerView.getTagLayout().setTags(datas);
						initListLayout(datas);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// The toast text depends on whether the device has a connection or the request
				// itself failed.
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(
							R.string.error_connection));
				}

				// Falls back to the cached columns read before the request; with none, the failure
				// layout is shown.
				if (tag_list != null && tag_list.size() > 0) {
					if (tag_list != null && tag_list.size() > 0) {
						List<TabData> datas = new ArrayList<TabData>();
						for (int i = 0; i < tag_list.size(); i++) {
							datas.add(new TabData(tag_list.get(i).getName(),
									tag_list.get(i)));
						}
						pagerView.getTagLayout().setTags(datas);
						initListLayout(datas);
					}
				} else {
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	private void initListLayout(List<TabData> datas) {
		// Page 0 loads first, so column_id starts at the first tag.
		column_id = tag_list.get(0).getId();
		// Exactly three pages are built whatever the tag count, and onPageSelected then reads
		// tag_list by page index, so each page reached needs a matching tag.
		views = new ArrayList<View>();

		ListViewLayout layout = null;
		//页面一
		layout = new ListViewLayout(mContext, null, Util.toDip(25), Util.toDip(10));
		layout.setListLoadCall(this);
		layout.setAdapter(new TravelSummaryAdapter());
		layout.setEmptyText("没有概况信息");
		layout.setEmptyTextColor("#999999");
		layout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Loading more stays off until onLoadMore sees a full page of rows.
		layout.getListView().setPullLoadEnable(false);
		layout.getListView().setDividerHeight(Util.toDip(10));
		views.add(layout);
		// The flag's index matches the page's index in views; onLoadMore looks it up with indexOf.
		dataIsInView.add(0, false);
		//页面二
		layout = new ListViewLayout(mContext, null, Util.toDip(25), Util.toDip(10));
		layout.setListLoadCall(this);
		layout.setAdapter(new TravelSpotAdapter());
		layout.setEmptyText("没有景点信息");
		layout.setEmptyTextColor("#999999");
		layout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		layout.getListView().setPullLoadEnable(false);
		layout.getListView().setDividerHeight(Util.toDip(10));
		views.add(layout);
		dataIsInView.add(1, false);
		//页面三
		layout = new ListViewLayout(mContext, null, Util.toDip(25), Util.toDip(10));
		layout.setListLoadCall(this);
		layout.setAdapter(new TravelGuideAdapter());
		layout.setEmptyText("没有导览信息");
		layout.setEmptyTextColor("#999999");
		layout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		layout.getListView().setPullLoadEnable(false);
		layout.getListView().setDividerHeight(Util.toDip(10));
		views.add(layout);
		dataIsInView.add(2, false);

		pagerView.setViews(views);
		// Only the first page loads right away, as a refresh; the others wait until they are
		// selected.
		onLoadMore((ListViewLayout) views.get(0), true);
	}

	private void setListener() {
		pagerView.getViewPager().setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						currentIndex = arg0;
						// column_id is switched before the delayed load, so that load requests the
						// selected page's column.
						column_id = tag_list.get(arg0).getId();
						pagerView.getTagLayout().updatePosition(arg0, false);
						// The delayed load runs only if this page is still showing after 500 ms;
						// otherwise the page loads when it is selected again.
						if (dataIsInView.get(arg0) == false) {
							// The selected index is captured so the delayed task can check it
							// against currentIndex when it runs.
							final int index = arg0;
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (currentIndex == index) {
										onLoadMore(
												(ListViewLayout) views
														.get(currentIndex), true);
									}
								}
							}, 500);
						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						// Moves the tab cursor in step with the scroll offset between pages.
						pagerView.getTagLayout().move(arg0, arg1);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}

	@Override
	public void onLoadMore(DataListView xListLayout, final boolean isRefresh) {
		// Uses the page at currentIndex rather than the xListLayout argument; the callbacks below
		// keep this layout and adapter, so a late response lands on the page that made the
		// request.
		final ListViewLayout listViewLayout = (ListViewLayout) views
				.get(currentIndex);
		final DataListAdapter adapter = listViewLayout.getAdapter();
		// Rows already shown become the offset; for example, with 20 rows a load-more request
		// appends &offset=20, while a refresh sends no offset.
		int offset = adapter.getCount();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign,
				"travel_spot", "") + "&column_id=" + column_id;
		if (!isRefresh) {
			url += ("&offset=" + offset);
		}
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				// An invalid response shows the failure view and leaves the page's flag unchanged.
				if (ValidateHelper.isHogeValidData(mContext, t)) {
					// Only a first-page response is cached under its request URL, and it replaces
					// the rows shown; appended pages are never stored.
					if (isRefresh) {
						listViewLayout.updateRefreshTime();
						Util.save(fdb, DBDetailBean.class, t, url);
						adapter.clearData();
					}
					ArrayList<TravelDetailBean> data_list = JsonUtil
							.getTravelDetailList(t);

					if (data_list != null) {
						adapter.appendData(data_list);
					}
					// A page with fewer rows than Variable.DEFAULT_COUNT is taken as the end of
					// the list and turns loading more off.
					listViewLayout
							.setPullLoadEnable(data_list != null
									&& data_list.size() >= Variable.DEFAULT_COUNT);
					// Marks the layout that made the request, found by its position in views.
					dataIsInView.set(views.indexOf(listViewLayout), true);
					listViewLayout.showData(true);
				} else {
					listViewLayout.showFailure();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				listViewLayout.showFailure();
			}
		});

	}

	/**
	 * Spot rows with a title, brief and thumbnail; tapping a row opens SpotDetailActivity with the
	 * spot id, its title and this screen's module config.
	 */
	private class TravelSpotAdapter extends DataListAdapter {
		private List<TravelDetailBean> data_list = new ArrayList<TravelDetailBean>();
		/**
		 * Thumbnail size is 70 by 50 dp scaled by DESITY, with 5 dp top and bottom margins; the
		 * image is requested at 140 by 100, twice that size.
		 */
		private android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				(int) (70 * Variable.DESITY), (int) (50 * Variable.DESITY));

		public TravelSpotAdapter() {
			params.topMargin = (int) (Variable.DESITY * 5);
			params.bottomMargin = (int) (Variable.DESITY * 5);
			params.gravity = Gravity.CENTER_VERTICAL;
		}

		@Override
		public void appendData(ArrayList data) {
			data_list.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			// Does not notify; the redraw comes from the appendData call that follows it on
			// refresh.
			data_list.clear();
		}

		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Always returns null, and getItemId always returns 0; rows are read straight from
			// data_list.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates its views once and keeps them in a ViewHolder tag; a recycled row
			// reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.travel_spot_layout, null);
				holder.mTitle = (TextView) convertView
						.findViewById(com.alsavo.lib.R.id.title);
				holder.mBrief = (TextView) convertView
						.findViewById(R.id.brief);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.spot_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final TravelDetailBean bean = data_list.get(position);
			holder.mTitle.setText(bean.getTitle());
			holder.mBrief.setText(bean.getBrief());
			holder.mImageView.setLayoutParams(params);
			loader.displayImage(Util.getImageUrlByWidthHeight(bean.getImgUrl(), 140, 100), holder.mImageView,options, new AnimateFirstDisplayListener());

			// The listener is set on every bind, so a recycled row opens the spot it is now
			// showing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TravelDetailActivity.this,
							SpotDetailActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("title", bean.getTitle());
					intent.putExtra(Variable.MODULE_DATE,moduleData);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView mTitle;
			TextView mBrief;
			ImageView mImageView;
		}

	}

	/**
	 * Overview rows show a brief cut to three lines, with a label row that expands and collapses
	 * it.
	 */
	private class TravelSummaryAdapter extends DataListAdapter {
		private List<TravelDetailBean> data_list = new ArrayList<TravelDetailBean>();

		@Override
		public void appendData(ArrayList data) {
			data_list.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			data_list.clear();
		}

		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.travel_summary_layout, null);
				holder.mBrief = (TextView) convertView
						.findViewById(R.id.brief);
				holder.mOpenCloseDetail = (TextView) convertView
						.findViewById(R.id.open_close_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TravelDetailBean bean = data_list.get(position);
			holder.mBrief.setText(bean.getBrief());
			// Reset on every bind so that a recycled row that was expanded shows collapsed again.
			holder.mBrief.setMaxLines(3);
			holder.mOpenCloseDetail.setText("详情");
			final ViewHolder holder2 = holder;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The expanded state lives only in the label text: the collapsed label expands
					// to unlimited lines, and any other label collapses back to three.
					if (holder2.mOpenCloseDetail.getText().toString()
							.equals("详情")) {
						holder2.mBrief.setMaxLines(Integer.MAX_VALUE);
						holder2.mOpenCloseDetail.setText("收回");
					} else {
						holder2.mBrief.setMaxLines(3);
						holder2.mOpenCloseDetail.setText("详情");
					}

				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView mBrief;
			TextView mOpenCloseDetail;
		}

	}

	/**
	 * Guide rows show one image at screen width; tapping opens an image viewer by the implicit
	 * action package name + ".viewimgs", passing the image at twice that width.
	 */
	private class TravelGuideAdapter extends DataListAdapter {

		private List<TravelDetailBean> data_list = new ArrayList<TravelDetailBean>();

		@Override
		public void appendData(ArrayList data) {
			data_list.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			data_list.clear();
		}

		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No ViewHolder here; the image view is looked up again on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.travel_guide_layout, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.travel_guide_img);
			final TravelDetailBean bean =  data_list.get(position);
			loader.displayImage(Util.getImageUrlByWidthHeight(bean.getImgUrl(), Variable.WIDTH),
					imageView, options);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If no activity answers the viewer action, the exception is caught and
					// printed and the tap does nothing.
					try {
						Intent intent = new Intent(
								mContext.getPackageName() + ".viewimgs");
						intent.putExtra("url", Util
								.getImageUrlByWidthHeight(bean.getImgUrl(), Variable.WIDTH*2));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}

	}
}
