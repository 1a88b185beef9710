/*
 * Shows the detail screen of one special, identified by the "id" intent extra, as a list whose
 * header is either an auto-advancing image pager or a single theme image with guide rows, followed
 * by one card per content column. onCreate builds the views and adapter, then SpecialProcessor is
 * asked for the detail and the first list page, and its results come back as Messages to handler
 * on the main thread. Detail results go through initData into the header, and list results are
 * grouped by column into specialMap, which MyAdapter reads through its items key list. The pager
 * is advanced by a Timer whose ticks are posted to timerHandler, and onDestroy cancels it.
 */
package com.zenbefen.android.main.special;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.SpecialBean;
import com.zenbefen.android.main.bean.SpecialContent;
import com.zenbefen.android.main.bean.SpecialSlideBean;
import com.zenbefen.android.main.bean.Summary;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.ChildViewPager;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SpecialDetailActivity extends BaseSimpleActivity implements
		DataLoadListener, View.OnClickListener {
	public static final String TAG = "SpecialDetailActivity";
	public static final String UI = "speciallist";
	private RelativeLayout mContentView;
	public ListViewLayout listViewLayout;
	private boolean dataIsInView = false;
	private String id;
	private String title;
	private SpecialProcessor processor;
	private static ModuleData moduleData;
	private MyAdapter adapter;
	private SpecialSlideBean slideBean;
	private ImageView themeImageView;
	private View themeView;
	private List<View> guideViews = new ArrayList<View>();

	/**
	 * Column name maps to that column's contents. The LinkedHashMap keeps columns in the order
	 * they first arrive, and getCount appends keys to items in that same order, so list position n
	 * shows the n-th column seen.
	 */
	private Map<String, List<SpecialContent>> specialMap = Collections
			.synchronizedMap(new LinkedHashMap<String, List<SpecialContent>>());
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An empty result is shown only when arg1 is 3; other arg1 values leave the current
			// state on screen.
			case 1000:
				if (msg.arg1 == 3) {
					listViewLayout.setEmptyText("无相关数据");
					listViewLayout.showEmpty();
				}
				break;
			case 5000:
				listViewLayout.showFailure();
				break;
			// On this failure both header forms are hidden, so no stale pager or theme image stays
			// above the failure view.
			case 3000:
				listViewLayout.showFailure();
				listViewLayout.getListView().setPullLoadEnable(true);
				if (header_layout.getVisibility() == View.VISIBLE) {
					header_layout.setVisibility(View.GONE);
				}
				if (themeImageView.getVisibility() == View.VISIBLE) {
					themeImageView.setVisibility(View.GONE);
				}
				break;
			// A detail result replaces slideBean, and initData rebuilds the header from it.
			case 2000:
				listViewLayout.showData(true);
				slideBean = (SpecialSlideBean) msg.obj;
				initData();
				break;
			case 4000:
				listViewLayout.showData(true);
				List<SpecialContent> list1 = (List<SpecialContent>) msg.obj;
				int len = list1.size();
				// A batch shorter than 15 items turns pull-to-load-more off, and 15 or more leaves
				// it on.
				if (len < 15) {
					listViewLayout.getListView().setPullLoadEnable(false);
				} else {
					listViewLayout.getListView().setPullLoadEnable(true);
				}
				// The refresh time is stamped only when arg1 is not 2 and arg2 is not 1.
				if (msg.arg1 != 2 && msg.arg2 != 1) {
					listViewLayout.getListView().setRefreshTime(
							String.valueOf(System.currentTimeMillis()));
				}
				// arg1 of 2 appends to the existing groups; any other value first empties
				// specialMap and the adapter so the batch replaces them.
				if (msg.arg1 != 2) {
					specialMap.clear();
					adapter.clearData();
				}
				// Contents are grouped by column in arrival order, e.g. columns A, B, A give {A:
				// [first, third], B: [second]}. Appended batches extend the lists of existing
				// columns.
				for (int i = 0; i < len; i++) {
					SpecialContent content = list1.get(i);
					String column = content.getSpecialContentColumn();
					if (specialMap.containsKey(column)) {
						specialMap.get(column).add(content);
					} else {
						List<SpecialContent> lt = new ArrayList<SpecialContent>();
						lt.add(content);
						specialMap.put(column, lt);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		options = ImageOption.def_50;
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		moduleData = ConfigureUtils.getUiData(UI);
		mContentView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.main_layout, null);
		setContentView(mContentView, false);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		mRequestLayout = (LinearLayout) mContentView
				.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView
				.findViewById(R.id.loading_failure_layout);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45),
				Util.toDip(0));
		listViewLayout.setListLoadCall(this);
		initActionBar();
		initView();
		// slideBean is still null here, so this call does nothing; the header is filled when the
		// 2000 message arrives.
		initData();
		// initView runs before this, so the theme header sits above the pager header. The pager
		// header must exist before any processor message arrives, because handler touches
		// header_layout.
		initHeader();
		// The adapter is set before the requests go out, because the 4000 case calls adapter
		// methods.
		adapter = new MyAdapter();
		listViewLayout.setAdapter(adapter);
		listViewLayout.getListView().setPullLoadEnable(false);
		mContentView.addView(listViewLayout, 0);
		processor = new SpecialProcessor(this, id, handler, fdb);
		processor.getSpecialDeatail();
		processor.getSpecialList(0, 0);
	}

	private void initView() {
		listViewLayout.getListView().setEmptyView(mRequestLayout);
		themeView = View.inflate(mContext, R.layout.specia_theme_icon, null);
		listViewLayout.getListView().addHeaderView(themeView);
		themeImageView = (ImageView) themeView
				.findViewById(R.id.special_theme_img);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				Variable.WIDTH, Variable.WIDTH * 242 / 586);
		themeImageView.setLayoutParams(params);
	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		if (!TextUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		} else {
			actionBar.setTitle("专题详情");
		}
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	public void onMenuClick(int mid, View view) {
		switch (mid) {
		// Only id -2 is handled, and it calls left2Right; other ids are ignored.
		case -2:
			left2Right();
			break;
		}
	}

	private void initData() {
		if (slideBean != null) {
			SpecialBean specialBean = null;
			List<Summary> slideLists = null;
			// An empty or null getList makes get(0) throw; the exception is swallowed and
			// specialBean stays null, so only the slide images can still fill the header.
			try {
				slideLists = slideBean.getSlideImgs();
				specialBean = slideBean.getList().get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Slide images take priority. With at least one image the pager is shown and the theme
			// image hidden; the theme form is used only when there are no slides and a first
			// SpecialBean exists.
			if (slideLists != null && slideLists.size() > 0) {
				if (header_layout.getVisibility() == View.GONE) {
					header_layout.setVisibility(View.VISIBLE);
				}
				if (themeImageView.getVisibility() == View.VISIBLE) {
					themeImageView.setVisibility(View.GONE);
				}
				createHeaderViews(slideLists);
			} else {
				if (specialBean != null) {
					if (themeImageView.getVisibility() == View.GONE) {
						themeImageView.setVisibility(View.VISIBLE);
					}
					if (header_layout.getVisibility() == View.VISIBLE) {
						header_layout.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(specialBean.getTitle())) {
						actionBar.setTitle(specialBean.getTitle());
					}
					if (!TextUtils.isEmpty(specialBean.getImgUrl())) {
						DisplayImageOptions header_option = ImageOption.def_50;
						loader.displayImage(
								Util.getImageUrlByWidthHeight(
										specialBean.getImgUrl(), Variable.WIDTH,
										Variable.WIDTH * 242 / 586),
								themeImageView, header_option,
								new AnimateFirstDisplayListener());
					}
					// 删除之前添加的导读视图
					for (View v : guideViews) {
						// The guide rows added by the previous call are removed as headers so a
						// repeated detail result does not stack duplicates.
						listViewLayout.getListView().removeHeaderView(v);
					}
					Summary[] summarys = specialBean.getSummary();
					if (summarys != null) {
						for (Summary sum : summarys) {
							View view = View.inflate(mContext,
									R.layout.specia_theme_guide, null);
							listViewLayout.getListView().addHeaderView(view);
							guideViews.add(view);
							((TextView) view
									.findViewById(R.id.special_guide_content))
									.setText(sum.getTitle());
							((TextView) view
									.findViewById(R.id.special_guide_title))
									.setText(sum.getContent());
						}
					}
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_failure_layout:
			// Retry re-requests both the detail and the first list page, passing 3 as the list's
			// first argument.
			processor.getSpecialDeatail();
			processor.getSpecialList(3, 0);
			break;
		}
	}

	class MyAdapter extends DataListAdapter {
		public MyAdapter() {
			// Example with WIDTH 720 and density 2: w = 720 - 48 = 672, width = (672 - 28) / 3 =
			// 214, and height = (int)(214 * 0.7) = 149. The shift by 0 leaves the value unchanged.
			int w = (Variable.WIDTH - dip2px(24)) >> 0;// 先减去margin
			width = (w - dip2px(14)) / 3;// 3个图片的宽度 需要扣去图片之间的间距
			height = (int) (width * 0.7);
			animateFD = new AnimateFirstDisplayListener();
		}

		@Override
		public int getCount() {
			// Adds each map key not yet in items, in map order. The count returned is the map
			// size, so items and specialMap must describe the same columns.
			Set<Map.Entry<String, List<SpecialContent>>> set = specialMap
					.entrySet();
			Iterator<Map.Entry<String, List<SpecialContent>>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<SpecialContent>> entry = it.next();
				if (items.contains(entry.getKey())) {
					continue;
				}
				items.add(entry.getKey());
			}
			return specialMap.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			LinearLayout layout;
			TextView title;
			RelativeLayout special_column_layout;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.specia_column_item, null);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.special_column_item_layout);
				holder.title = (TextView) convertView
						.findViewById(R.id.special_column_item_title);
				holder.special_column_layout = (RelativeLayout) convertView
						.findViewById(R.id.special_column_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Per-card margins and card colour come from the module config only when either
			// spacing is positive. The title background uses the config's button colour, or
			// colorScheme_main when there is no config.
			if (moduleData != null) {
				int space = moduleData.getCard_horizontal_space();
				int v_space = moduleData.getCard_vertical_space();
				if (v_space > 0 || space > 0) {
					android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(Util.parseSize320(space),
							Util.parseSize320(v_space),
							Util.parseSize320(space), 0);
					holder.special_column_layout.setBackgroundColor(moduleData
							.getCard_color());
					holder.special_column_layout.setLayoutParams(lp);
				}
				holder.title.setBackgroundColor(ConfigureUtils
						.parseColor(moduleData.getButtonBgColor()));
			} else {
				holder.title.setBackgroundColor(ConfigureUtils.colorScheme_main);
			}
			String key = (String) items.get(position);
			// A column key equal to the text "null" is shown as a card without a title bar.
			if (key.equals("null")) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(key);
			}
			// Rows are inflated fresh on each call, and recycled views are emptied first so they
			// do not keep the previous column's rows.
			holder.layout.removeAllViews();
			addContent(holder.layout, specialMap.get(key));
			return convertView;
		}
	}

	/**
	 * Thumbnail size for three-image rows, set by the MyAdapter constructor and read by
	 * addContent.
	 */
	int width, height;

	/**
	 * Rounds to the nearest pixel, e.g. 24 dip at density 1.5 gives (int)(36 + 0.5) = 36.
	 */
	private int dip2px(float dipValue) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return (int) (dipValue * dm.density + 0.5f);
	}

	private void addContent(LinearLayout layout,
			List<SpecialContent> contentList) {
		// One news_list_item is inflated per content, and its click opens that content's detail
		// through ConfigureUtils.gotoDetail.
		for (final SpecialContent content : contentList) {
			View v = View.inflate(mContext, R.layout.news_list_item, null);
			layout.addView(v);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfigureUtils.gotoDetail(mContext, content.getId(),
							content.getTitle(), content.getModuleId(),
							content.getOutlink());
				}
			});
			View newsView = v.findViewById(R.id.news_layout);
			View tujiView = v.findViewById(R.id.tuji_layout);
			// Content of module "tuji" uses the three-image layout. Every other module uses the
			// news layout, where "live" and "vod" also show the video marker.
			if (content.getModuleId().equals("tuji")) {
				tujiView.setVisibility(View.VISIBLE);
				newsView.setVisibility(View.GONE);
				TextView title = (TextView) tujiView
						.findViewById(R.id.card_4_text);
				ImageView img1 = (ImageView) tujiView
						.findViewById(R.id.card_4_img1);
				ImageView img2 = (ImageView) tujiView
						.findViewById(R.id.card_4_img2);
				ImageView img3 = (ImageView) tujiView
						.findViewById(R.id.card_4_img3);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						width, height);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						width, height);
				params2.setMargins(dip2px(10), 0, dip2px(10), 0);
				img1.setLayoutParams(params1);
				img2.setLayoutParams(params2);
				img3.setLayoutParams(params1);
				title.setText(content.getTitle());
				// Images are loaded only when the path contains '#'. Up to the first three parts
				// are shown, and a single path without '#' leaves all three images unloaded.
				if (!TextUtils.isEmpty(content.getChildImgPath())
						&& content.getChildImgPath().contains("#")) {
					String[] imgArray = content.getChildImgPath().split("#");
					int length = imgArray.length;
					if (length > 0) {
						loader.displayImage(Util.getImageUrlByWidthHeight(
								imgArray[0], width, height), img1, options,
								animateFD);
					}
					if (length > 1) {
						loader.displayImage(Util.getImageUrlByWidthHeight(
								imgArray[1], width, height), img2, options,
								animateFD);
					}
					if (length > 2) {
						loader.displayImage(Util.getImageUrlByWidthHeight(
								imgArray[2], width, height), img3, options,
								animateFD);
					}
				}
			} else {
				tujiView.setVisibility(View.GONE);
				newsView.setVisibility(View.VISIBLE);
				TextView title = (TextView) newsView.findViewById(R.id.title);
				TextView brief = (TextView) newsView.findViewById(R.id.brief);
				ImageView img = (ImageView) newsView.findViewById(R.id.news_img);
				ImageView isVideo = (ImageView) newsView
						.findViewById(R.id.item_is_video);
				TextView isSpecial = (TextView) newsView
						.findViewById(R.id.is_special);
				isSpecial.setVisibility(View.GONE);
				if (("live".equals(content.getModuleId()))
						|| ("vod".equals(content.getModuleId()))) {
					isVideo.setVisibility(View.VISIBLE);
				} else {
					isVideo.setVisibility(View.GONE);
				}
				title.setText(content.getTitle());
				brief.setText(content.getBrief());
				// News thumbnails are always requested at 152x106, whatever the view size.
				loader.displayImage(
						Util.getImageUrlByWidthHeight(content.getImgUrl(), 152,
								106), img, options, animateFD);
			}
		}
	}

	/**
	 * Created in the MyAdapter constructor and shared by every thumbnail load in addContent.
	 */
	AnimateFirstDisplayListener animateFD = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		specialMap.clear();
		// Cancelling stops further ticks from posting to timerHandler after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		if (isRefresh) {
			// A pull-to-refresh asks again from offset 0 with 1 as the first argument, and a
			// load-more passes 2 with the count already held as offset.
			processor.getSpecialList(1, 0);
		} else {
			Set<Map.Entry<String, List<SpecialContent>>> set = specialMap
					.entrySet();
			Iterator<Map.Entry<String, List<SpecialContent>>> it = set.iterator();
			int total = 0;
			while (it.hasNext()) {
				Map.Entry<String, List<SpecialContent>> entry = it.next();
				// Offset is the total across all columns, e.g. columns of 3 and 12 items give 15.
				total += entry.getValue().size();
			}
			processor
					.getSpecialList(2, total);
		}
	}

	private List<Summary> header_items;
	private RelativeLayout header_layout;
	private View mHeaderView;
	private ChildViewPager mPicViewPager;
	private TextView mCursorTextView;
	private TextView mHeaderTitle;

	private void initHeader() {
		// The pager spans the full screen width, and its height is 0.487 of that width.
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				(int) (Variable.WIDTH - 0 * Variable.DESITY),
				(int) ((Variable.WIDTH - 0 * Variable.DESITY) * 0.487F));
		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.vote_header_layout, null);
		mPicViewPager = (ChildViewPager) mHeaderView
				.findViewById(R.id.imgViewPager);
		mPicViewPager.setLayoutParams(lp);
		mCursorTextView = (TextView) mHeaderView
				.findViewById(R.id.cursor_point);
		mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.title);
		header_layout = (RelativeLayout) mHeaderView
				.findViewById(R.id.pager_layout);
		// Hidden until a detail result with slide images arrives. The header view stays in the
		// list either way.
		header_layout.setVisibility(View.GONE);
		listViewLayout.getListView().addHeaderView(mHeaderView);
	}

	private List<View> mPicViews = new ArrayList<View>();

	/**
	 * Rebuilds every page view and sets a new adapter. Index is kept across reloads so the pager
	 * stays on the same slide, and the dots, title and timer are reset for the new slide count.
	 */
	private void createHeaderViews(final List<Summary> imgUrls) {
		header_items = imgUrls;
		DisplayImageOptions header_options = ImageOption.def_trans;
		mPicViews.clear();
		int l = imgUrls.size();
		for (int i = 0; i < l; i++) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.news_header_item_layout, null);
			ImageView iv = (ImageView) v.findViewById(R.id.header_img);
			loader.displayImage(Util.getImageUrlByWidthHeight(imgUrls.get(i)
					.getContent(), Variable.WIDTH,
					(int) (Variable.WIDTH * 0.486)), iv, header_options);
			mPicViews.add(v);
			// Each image carries its Summary as tag, so the shared listener can open the right
			// detail.
			iv.setTag(imgUrls.get(i));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Summary summary = (Summary) v.getTag();
					if (summary != null) {
						ConfigureUtils.gotoDetail(mContext, summary.getId(),
								summary.getTitle(), summary.getModuleId(),
								summary.getOutLink());
					}
				}
			});
		}
		mPicViewPager.setAdapter(new IndexPagerAdapter());
		// A reload with fewer slides starts again from the first one.
		if (index >= l) {
			index = 0;
		}
		mPicViewPager.setCurrentItem(index);
		scrollPoint(index);
		change(imgUrls.size());
		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Stores the user's or timer's page so a later rebuild can restore it, and
				// restarts the timer so the next auto-advance is a full delay away.
				index = arg0;
				scrollPoint(arg0);
				change(imgUrls.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private int index = 0;
	private Timer timer;

	/**
	 * Only one timer runs at a time: the old one is cancelled before a new one starts. The first
	 * tick comes after 3 s and later ticks every 5 s, each posting the slide count as msg.what.
	 */
	private void change(int i) {
		final int listSize = i;
		if (timer != null) {
			timer.cancel();
			timer = null;

		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timerHandler.sendEmptyMessage(listSize);
			}
		}, 3000, 5000);
	}

	/**
	 * Runs on the main thread, so it can move the pager for the timer thread.
	 */
	private Handler timerHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			int count = msg.what;
			int index = mPicViewPager.getCurrentItem();
			try {
				// Wraps to the first page after the last, e.g. with 3 slides page 2 goes to
				// (2+1)%3 = 0. The count is at least 1 because createHeaderViews runs only with a
				// non-empty list.
				mPicViewPager.setCurrentItem((index + 1) % count, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	private class IndexPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPicViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * After a reload with fewer slides, positions past the new list end are removed through
		 * the object the pager passed in.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position < mPicViews.size()) {
				container.removeView(mPicViews.get(position));
			} else {
				container.removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mPicViews.get(position);
			if (v.getParent() != null) {
				Log.e("debug",
						"v.getParent():" + v.getParent().getClass().getSimpleName());
			} else {
				container.addView(v, 0);
			}
			return v;
		}
	}

	/**
	 * Builds one dot per page, drawing the selected page in the scheme colour and the rest white.
	 * It also shows the title of the selected slide from header_items.
	 */
	private void scrollPoint(int new_position) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < mPicViews.size(); i++) {
			String color = "#ffffff";
			if (new_position == i) {
				color = ConfigureUtils.colorScheme_main + "";
			}
			s.append("<font color='" + color + "'>●" + " " + "</font>");
		}
		mCursorTextView.setText(Html.fromHtml(s.toString()));
		if (header_items != null && header_items.size() > 0) {
			mHeaderTitle.setText(header_items.get(new_position).getTitle());
		}
	}
}
