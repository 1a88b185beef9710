/*
 * Shows one public bike station in two swipeable pages: an info page with address, bike and dock
 * counts, a map marker and a photo, and a page listing the station's notices. onCreate builds the
 * views and tabs, and setTags then sends message 0 so the handler starts loading. Loading reads a
 * cached copy from fdb, requests fresh data through fh, and then starts the same
 * cache-then-network sequence for notices. Successful responses are saved under their request URL
 * and rendered; on failure the cached copy is rendered if there is one, otherwise a failure layout
 * is shown that retries when tapped. requsetViews and noDataView hold each page's loading and
 * failure layouts by page index (0 info, 1 notices), so both page views must be built before any
 * load runs.
 */
package com.zenbefen.android.main.bike;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.adapter.MyPagerAdapter;
import com.zenbefen.android.main.bean.BikeBean;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.SlideViewPager;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses actionBar, fh, fdb, loader, mRequestLayout and mLoadingFailureLayout without declaring
 * them, so they come from BaseSimpleActivity or its ancestors.
 */
public class BikeStationDetailActivity extends BaseSimpleActivity {
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mDetailFooter;
	private ImageView mShareImg;
	private ArrayList<View> views = new ArrayList<View>();
	MainApplication app;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * Set true only while page 0 is selected; left2Right reads it so the base class swipe handling
	 * runs only on the first page.
	 */
	private boolean isCanScrollToRight = true;
	private SlideViewPager mPager;
	// 地址、图片数量
	private TextView address, imgNum;
	// 距离、简介、公司简介、运营单位
	private TextView distanceTv, brief, company_brief, companyName;
	// 更新时间、热线、可借多少、可存多少
	private TextView time, hotLine, currentNum, parkNum;
	private ImageView img_currentnum, img_parknum, indexPic;
	private Button infoGo2ThereBtn;
	private ProgressDialog mProgressDialog;
	/**
	 * Filled from the parsed station; go2There needs both non-empty, and setMapData parses them as
	 * doubles.
	 */
	String lat = null, log = null;// 地点纬度、经度
	private String stationName = "", sAddress = null, distance = null,
			mIndexpicUrl = "", station_id = "", data = "", noticeData = "";
	private LinearLayout mContentLayout, map_layout;

	private XListView noticeListView;
	private TextView emptyTv;

	private RadioGroup mRadioGroup;
	private DisplayImageOptions options,numoptions;

	private ImageView mCursorBtn;
	/**
	 * Index of the tab the cursor last moved to; scrollLine starts its animation from that tab's
	 * left edge.
	 */
	private int oldIndex = 0;
	private ArrayList<RadioButton> childs = new ArrayList<RadioButton>();
	/**
	 * Tab labels; their order must match the page order in views (0 info, 1 notices), because each
	 * radio button's id is its index and is used directly as the pager position.
	 */
	private ArrayList<String> tagList = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("概况");
			add("公告");
		}
	};

	/**
	 * Keyed by page index: entry 0 is put by initInfoViews and entry 1 by initNoticeViews; getData
	 * uses key 0 and the notice methods use key 1.
	 */
	private SparseArray<LinearLayout> requsetViews = new SparseArray<LinearLayout>();
	private SparseArray<LinearLayout> noDataView = new SparseArray<LinearLayout>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		setContentView(R.layout.bike_station_detail_2);
		mInflater = LayoutInflater.from(this);
		// Both values come from the launching intent; station_id is appended to every request URL.
		station_id = getIntent().getStringExtra("station_id");
		stationName = getIntent().getStringExtra("station_name");

		// The photo options show default_logo_50 while loading, for an empty URI and on failure;
		// numoptions has no placeholder, so the count images stay unchanged until they load.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_logo_50)
				.showImageForEmptyUri(R.drawable.default_logo_50)
				.showImageOnFail(R.drawable.default_logo_50).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		numoptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Order matters: initView finds mPager, initViewPager needs mPager and fills the per-page
		// layouts, setListener needs the buttons found in the pages, and setTags creates childs,
		// which the listeners use, and then triggers loading.
		initActionBar();
		initView();
		initViewPager();
		setListener();
		setTags();

	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle(stationName);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// Only menu id -2 is handled; it closes the activity.
		case -2:
			finish();
			break;

		default:
			break;
		}
	}

	private void initBaseView() {
		// These activity-level layouts are separate from the per-page layouts in requsetViews and
		// noDataView; initViewPager hides both.
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);

		mDetailFooter = (LinearLayout) findViewById(R.id.detail_footer);
		mShareImg = (ImageView) findViewById(R.id.share_img);

		mRadioGroup = (RadioGroup) findViewById(R.id.bus_tag_group);
		mCursorBtn = (ImageView) findViewById(R.id.bus_cursor);
		mPager = (SlideViewPager) findViewById(R.id.bike_pager);

		// The cursor uses the module underline color, the same color setTagTextColor gives the
		// selected tab.
		mCursorBtn.setBackgroundColor(ConfigureUtils
				.getUnderLineColor(BikeFragment.moduleData));

	}

	private void initView() {
		initBaseView();
		// The share footer is shown only when isOpenShare is exactly "1"; any other value, null
		// included, hides it.
		if ("1".equals(BikeFragment.moduleData.getIsOpenShare()))
			mDetailFooter.setVisibility(View.VISIBLE);
		else
			mDetailFooter.setVisibility(View.GONE);
		// Tapping the activity-level failure layout shows the loading layout and reruns the detail
		// request.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				getData();
			}
		});
	}

	@SuppressLint("InlinedApi")
	private void setTags() {
		// Clears the group and rebuilds childs so that calling this again does not duplicate tabs.
		mRadioGroup.removeAllViews();
		childs = new ArrayList<RadioButton>();
		int size = tagList.size();
		for (int i = 0; i < size; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.tag_item, null);
			rb.setTextColor(ConfigureUtils.colorScheme_main);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			params.gravity = Gravity.CENTER;
			rb.setLayoutParams(params);
			mRadioGroup.addView(rb);
			childs.add(rb);
			// The id equals the index, so onCheckedChanged can pass checkedId straight to the
			// pager.
			rb.setId(i);
			rb.setText(tagList.get(i));
		}
		// Delayed 100 ms so the buttons have been laid out; before layout getLeft and getWidth
		// return 0 and the cursor would get zero width.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollLine(0);
				childs.get(0).setChecked(true);
				setTagTextColor(0);
			}
		}, 100);
		// Message 0 reaches the handler after 500 ms and starts getDataFromDB.
		handler.sendEmptyMessageDelayed(0, 500);
	}

	private void initViewPager() {
		// Page order is info at index 0 and notices at index 1, matching tagList and the per-page
		// layout keys.
		views.clear();
		View infoView = mInflater.inflate(R.layout.bike_station_detail_info,
				null);
		initInfoViews(infoView);
		views.add(infoView);
		View noticeView = mInflater.inflate(
				R.layout.bike_station_detail_notice, null);
		initNoticeViews(noticeView);

		views.add(noticeView);
		mPager.setAdapter(new MyPagerAdapter(views));
		// From here on the per-page loading and failure layouts show the load state, not the
		// activity-level ones.
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
	}

	@SuppressLint("InlinedApi")
	private void initInfoViews(View v) {
		mContentLayout = (LinearLayout) v.findViewById(R.id.content_layout);
		address = (TextView) v.findViewById(R.id.address);
		imgNum = (TextView) v.findViewById(R.id.img_num);
		companyName = (TextView) v.findViewById(R.id.company_name);
		time = (TextView) v.findViewById(R.id.data_line);
		hotLine = (TextView) v.findViewById(R.id.hotline);
		currentNum = (TextView) v.findViewById(R.id.currentnum);
		parkNum = (TextView) v.findViewById(R.id.park_num);
		img_currentnum = (ImageView) v.findViewById(R.id.currentnum_img);
		img_parknum = (ImageView) v.findViewById(R.id.parknum_img);
		indexPic = (ImageView) v
				.findViewById(R.id.bike_station_detail_info_photo);
		infoGo2ThereBtn = (Button) v.findViewById(R.id.go_there_btn);
		distanceTv = (TextView) v.findViewById(R.id.distance_tv);
		brief = (TextView) v.findViewById(R.id.brief);
		company_brief = (TextView) v.findViewById(R.id.company_brief);
		map_layout = (LinearLayout) v.findViewById(R.id.map_layout);
		// The map is created in code with zoom controls off and added so it fills map_layout.
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		mapOptions.zoomControlsEnabled(false);
		mMapView = new MapView(this, mapOptions);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		map_layout.addView(mMapView, params);
		mBaiduMap = mMapView.getMap();
		mMapView.setClickable(true);
		mMapView.setFocusable(true);
		mMapView.setDuplicateParentStateEnabled(false);
		// Minimum and maximum zoom are both 15, which fixes the zoom level.
		mBaiduMap.setMaxAndMinZoomLevel(15f, 15f);

		final LinearLayout requestLayout = (LinearLayout) v
				.findViewById(R.id.request_layout);
		LinearLayout noDataLayout = (LinearLayout) v
				.findViewById(R.id.loading_failure_layout);
		// On API level 10 or lower the info page's loading layout starts hidden; on newer levels
		// it stays visible until data arrives.
		if(Build.VERSION.SDK_INT<=10){
			requestLayout.setVisibility(View.GONE);
		}else {
			requestLayout.setVisibility(View.VISIBLE);
		}
		requsetViews.put(0, requestLayout);
		noDataView.put(0, noDataLayout);
	}

	private void setListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking a tab selects the page with the same index; onPageSelected then moves
				// the cursor and recolors the tabs.
				mPager.setCurrentItem(checkedId);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes also land here, so the checked tab and cursor follow the pager whichever
				// way the page changed.
				scrollLine(position);
				childs.get(position).setChecked(true);
				if (position == 0) {
					isCanScrollToRight = true;
				} else {
					isCanScrollToRight = false;
				}
				setTagTextColor(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		/* 概况页面 */
		infoGo2ThereBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				go2There();
			}
		});

		indexPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until showInfo2View has set a non-empty station icon URL; otherwise
				// it opens a progress dialog and fetches the station's image list.
				if (TextUtils.isEmpty(mIndexpicUrl)) {
					return;
				}
				mProgressDialog = MMAlert.showProgressDlg(mContext, "", "正在加载...",
						false, true, null);
				getBikeData(station_id);
			}
		});

		mShareImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					// Sharing needs a non-empty stationName; the text joins it with sAddress,
					// which showInfo2View sets with its address prefix, and the image argument is
					// the icon URL or an empty string.
					if(TextUtils.isEmpty(stationName)){
						showToast("无分享内容");
						return;
					}
					new AuthUtils().share(BikeStationDetailActivity.this,
							"【公共自行车网点】",
							"【公共自行车网点】 " + stationName + " " + sAddress,
							"",
							TextUtils.isEmpty(mIndexpicUrl) ? "" : mIndexpicUrl, "");
				}
			}
		});
	}

	/**
	 * Image URLs from the last successful getBikeData, replaced by a new list on each success.
	 */
	ArrayList<String> list = new ArrayList<String>();

	/**
	 * 获取车站图片
	 * 
	 * @param id
	 */
	private void getBikeData(String id) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		} else {
			// The endpoint is the module API "moduleapi_" plus the module sign with action
			// get_station_img; the station id is appended as a query parameter.
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
					+ BikeFragment.moduleData.getSign(), "get_station_img", "");
			url += "&station_id=" + id;
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					try {
						list = new ArrayList<String>();
						JSONArray arr = new JSONArray(t);
						int size = arr.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = arr.getJSONObject(i);
							String host = json.getString("host");
							String dir = json.getString("dir");
							String filePath = json.getString("filepath");
							String filename = json.getString("filename");
							// Parts are joined without separators, so host "h/", dir "d/",
							// filepath "f/" and filename "n.jpg" give "h/d/f/n.jpg".
							String path = host + dir + filePath + filename;
							list.add(path);
						}
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog.cancel();
						}
						// The viewer is started by the implicit action package name plus
						// ".viewimgs", with the URL list under "urls".
						Intent intent = new Intent(mContext.getPackageName()
								+ ".viewimgs");
						intent.putStringArrayListExtra("urls", list);
						startActivity(intent);
					} catch (Exception e) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						showToast(R.string.error_connection);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					// The error toast appears only while connected; offline the dialog just
					// closes.
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	/**
	 * 跳转到此地
	 */
	private void go2There() {

		if (!Util.isConnected()) {
			showToast(getResources().getString(R.string.no_connection));
		} else {
			// Does nothing until the coordinates are loaded; distance is passed as stored and may
			// be null.
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(log)) {
				Intent it = new Intent(mContext, Go2ThereActivity.class);
				it.putExtra("lat", lat);
				it.putExtra("log", log);
				it.putExtra("name", stationName);
				it.putExtra("distance", distance);
				startActivity(it);

			}
		}

	}

	/**
	 * Only message 0, sent by setTags, is acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getDataFromDB();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 从数据库获取数据
	 */
	private void getDataFromDB() {
		// Built the same way as in getData, whose success handler saves responses with the URL it
		// gets back; the key includes BIKE_LAT and BIKE_LNG, so a cached entry is found only for
		// the same coordinates.
		String gkUrl = ConfigureUtils.getModuleDataUrl("moduleapi_"
				+ BikeFragment.moduleData.getSign(), "get_station_detail", "");
		gkUrl += "&station_id=" + station_id + "&baidu_latitude="
				+ BikeFragment.BIKE_LAT + "&baidu_longitude="
				+ BikeFragment.BIKE_LNG;
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class,
				gkUrl);
		if (bean != null) {
			// Stays "" when nothing is cached, which getData's failure path treats as no fallback.
			this.data = bean.getData();
		}
		getData();
	}

	/**
	 * 获取详细信息
	 */
	private void getData() {
		final LinearLayout requestLayout = requsetViews.get(0);
		final LinearLayout noDataLayout = noDataView.get(0);
		// Setting the listener again replaces the old one; a tap hides the failure layout and
		// content, shows the loader and retries.
		noDataLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noDataLayout.setVisibility(View.GONE);
				requestLayout.setVisibility(View.VISIBLE);
				mContentLayout.setVisibility(View.GONE);
				getData();
			}
		});

		String gkUrl = ConfigureUtils.getModuleDataUrl("moduleapi_"
				+ BikeFragment.moduleData.getSign(), "get_station_detail", "");
		gkUrl += "&station_id=" + station_id + "&baidu_latitude="
				+ BikeFragment.BIKE_LAT + "&baidu_longitude="
				+ BikeFragment.BIKE_LNG;

		// The request is asynchronous, so getNoticeDataFromDB below runs as soon as it is sent and
		// both loads proceed together.
		fh.get(gkUrl, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(
							R.string.error_connection));
				}
				// On failure the cached detail is rendered; with no cache the info page shows its
				// failure layout.
				if (!TextUtils.isEmpty(data)) {
					showInfo2View(data);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					requestLayout.setVisibility(View.GONE);
					mContentLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(String t, String url) {
				// An empty body counts as no data; a non-empty one is cached under the request URL
				// before rendering.
				if (!TextUtils.isEmpty(t)) {
					Util.save(fdb, DBDetailBean.class, t, url);
					requestLayout.setVisibility(View.GONE);
					showInfo2View(t);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					requestLayout.setVisibility(View.GONE);
					mContentLayout.setVisibility(View.GONE);
				}
			}

		});
		getNoticeDataFromDB();
	}

	/**
	 * 把数据显示在界面上
	 * 
	 * @param data
	 *            json
	 */
	private void showInfo2View(String data) {
		// Content is shown before parsing; if no station is parsed it is hidden again and the
		// failure layout shown.
		requsetViews.get(0).setVisibility(View.GONE);
		mContentLayout.setVisibility(View.VISIBLE);
		ArrayList<BikeBean> list = JsonUtil.getBikeStationList(data);
		if (list == null || list.isEmpty()) {
			noDataView.get(0).setVisibility(View.VISIBLE);
			mContentLayout.setVisibility(View.GONE);
			return;
		}
		// Only the first parsed station is used, and its name replaces the title taken from the
		// intent.
		BikeBean mBikeBean = list.get(0);
		actionBar.setTitle("" + mBikeBean.getName());
		sAddress = "地址:" + mBikeBean.getAddress();
		address.setText(sAddress);
		brief.setText(mBikeBean.getBrief());
		String num = mBikeBean.getImg_num();
		// The image count shows only for two or more: "", "0" and "1" hide it, while "3" shows
		// "3张".
		if (TextUtils.isEmpty(num) || "0".equals(num) || "1".equals(num)) {
			imgNum.setVisibility(View.GONE);
		} else {
			imgNum.setVisibility(View.VISIBLE);
			imgNum.setText("" + num + "张");
		}

		this.distance = mBikeBean.getDistance();
		// A distance of "" or the text "null" hides the whole distance row.
		if (!TextUtils.isEmpty(distance) && !"null".equals(distance)) {
			distanceTv.setText("" + distance);
			findViewById(R.id.distance_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.distance_layout).setVisibility(View.GONE);
		}

		company_brief.setText("" + mBikeBean.getCompany_brief());
		time.setText("数据更新于：" + mBikeBean.getDateline());

		String cNumc = mBikeBean.getCurrentNum();
		String pNumc = mBikeBean.getParkNum();
		// Counts sit in an orange font tag rendered by Html.fromHtml; an empty count becomes "0",
		// so "" shows as 可借车数：0.
		String cNum = "可借车数：<font color=#f5ad1a>"
				+ (TextUtils.isEmpty(cNumc) ? "0" : cNumc) + "</font>";
		String pNum = "可停车位：<font color=#f5ad1a>"
				+ (TextUtils.isEmpty(pNumc) ? "0" : pNumc) + "</font>";
		currentNum.setText(Html.fromHtml(cNum));

		parkNum.setText(Html.fromHtml(pNum));
		// When the server gives an image for a count, the label loses its number and the image is
		// shown in its place.
		if (!TextUtils.isEmpty(mBikeBean.getImage_currentNum())) {
			currentNum.setText("可借车数：");
			loader.displayImage(mBikeBean.getImage_currentNum(),
					img_currentnum,numoptions);
		}
		if (!TextUtils.isEmpty(mBikeBean.getImage_parkNum())) {
			parkNum.setText("可停车位：");
			loader.displayImage(mBikeBean.getImage_parkNum(), img_parknum,numoptions);
		}

		// Company name and hotline rows are hidden when empty and get their prefixes otherwise.
		if (TextUtils.isEmpty(mBikeBean.getCompany_name())) {
			companyName.setVisibility(View.GONE);
		} else {
			companyName.setText("运营单位：" + mBikeBean.getCompany_name());
		}
		if (TextUtils.isEmpty(mBikeBean.getCustomer_hotline())) {
			hotLine.setVisibility(View.GONE);
		} else {
			hotLine.setText("服务热线：" + mBikeBean.getCustomer_hotline());
		}

		// Coordinates and icon URL are kept for go2There, setMapData and the photo tap.
		lat = mBikeBean.getLatitude();
		log = mBikeBean.getLongitude();
		String company_id = mBikeBean.getCompany_id();
		mIndexpicUrl = mBikeBean.getStation_icon();
		// Parse errors from setMapData, such as NumberFormatException for non-numeric coordinates,
		// are caught so the photo still loads.
		try {
			setMapData(company_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loader.displayImage(mIndexpicUrl, indexPic, options,
				new AnimateFirstDisplayListener());
	}

	/**
	 * Centers the map on the station with an animation and clears earlier overlays, so repeated
	 * renders leave a single marker.
	 */
	private void setMapData(String id) throws Exception {
		LatLng geo = new LatLng(Double.parseDouble(lat),
				Double.parseDouble(log));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(geo);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.clear();
		OverlayOptions ooB = new MarkerOptions().position(geo)
				.icon(getIcon(id)).zIndex(1);

		mBaiduMap.addOverlay(ooB);
	}

	private BitmapDescriptor getIcon(String id) {
		// Company id "1" gets marker 2; any other value, null or empty included, gets marker 1.
		if (!TextUtils.isEmpty(id) && id.equals("1")) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.bike_map_marker_2);
		}
		return BitmapDescriptorFactory
				.fromResource(R.drawable.bike_map_marker_1);
	}

	private void getNoticeDataFromDB() {
		String noticsUrl = ConfigureUtils.getModuleDataUrl("moduleapi_"
				+ BikeFragment.moduleData.getSign(), "get_notice", "");
		// The notice URL carries only station_id, so its cache key depends on the station alone.
		noticsUrl += "&station_id=" + station_id;
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class,
				noticsUrl);
		if (bean != null) {
			this.noticeData = bean.getData();
		}
		getNoticeData();
	}

	/**
	 * 获取通知
	 */
	private void getNoticeData() {
		// Key 1 entries were put by initNoticeViews.
		final LinearLayout requestLayout = requsetViews.get(1);
		final LinearLayout noDataLayout = noDataView.get(1);
		noDataLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noDataLayout.setVisibility(View.GONE);
				requestLayout.setVisibility(View.VISIBLE);
				getNoticeData();
			}
		});
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
				+ BikeFragment.moduleData.getSign(), "get_notice", "");
		url += "&station_id=" + station_id;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				// Ends any pull-to-refresh in progress before reporting the failure.
				noticeListView.stopRefresh();
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(
							R.string.error_connection));
				}
				// Falls back to cached notices; rendering errors in the fallback are caught.
				if (!TextUtils.isEmpty(noticeData)) {
					try {
						setNoticeData(noticeData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					requestLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(String t, String url) {
				// The literal body "null" is treated like an empty body.
				if (!TextUtils.isEmpty(t) && !t.equals("null")) {
					Util.save(fdb, DBDetailBean.class, t, url);
					requestLayout.setVisibility(View.GONE);
					setNoticeData(t);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					requestLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	private void setNoticeData(String data) {
		final LinearLayout requestLayout = requsetViews.get(1);
		final LinearLayout noDataLayout = noDataView.get(1);

		requestLayout.setVisibility(View.GONE);
		// emptyTv is hidden first and shown again only when the parsed list is empty.
		emptyTv.setVisibility(View.GONE);

		ArrayList<BikeBean> list = JsonUtil.getBikeList(data);
		if (list != null && list.size() > 0) {
			noticeListView.stopRefresh();
			// The refresh label is set to the current time in raw milliseconds as text.
			noticeListView.setRefreshTime("" + System.currentTimeMillis());
			StationNoticeAdapter adapter = new StationNoticeAdapter(list);
			noticeListView.setAdapter(adapter);
			// With fewer than 20 notices, pull-to-load-more is turned off.
			if (list.size() < 20) {
				noticeListView.setPullLoadEnable(false);
			}
		} else {
			// With no notices, the list and both state layouts are hidden and emptyTv is shown.
			noDataLayout.setVisibility(View.GONE);
			requestLayout.setVisibility(View.GONE);
			noticeListView.setVisibility(View.GONE);
			emptyTv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 车站 公告
	 * 
	 * @param v
	 */
	private void initNoticeViews(View v) {
		noticeListView = (XListView) v.findViewById(R.id.notice_listview);
		final LinearLayout requestLayout = (LinearLayout) v
				.findViewById(R.id.request_layout);
		LinearLayout noDataLayout = (LinearLayout) v
				.findViewById(R.id.loading_failure_layout);
		emptyTv = (TextView) v.findViewById(R.id.empty_layout_foot);
		requsetViews.put(1, requestLayout);
		noDataView.put(1, noDataLayout);
		noticeListView.init(0, 0);
		if (Util.isConnected()) {
		}
		// Pull-to-refresh reruns getNoticeData, which fetches again and replaces the adapter.
		noticeListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				getNoticeData();
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	private void scrollLine(int index) {
		// Slides the cursor along x from the old tab's left to the new tab's left; with tabs at 0
		// and 360 px, moving to tab 1 translates 0 to 360.
		RadioButton view = childs.get(index);
		RadioButton oldView = childs.get(oldIndex);
		Animation showAction = new TranslateAnimation(oldView.getLeft(),
				view.getLeft(), 0, 0);
		// Updated before animating so the next call starts from this tab.
		oldIndex = index;

		// fillAfter keeps the cursor at the end position, and the layout params give it the tab's
		// width and a 4 dp height.
		showAction.setFillAfter(true);
		showAction.setFillEnabled(true);
		showAction.setDuration(500);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				view.getWidth(), dip2px(4));
		mCursorBtn.startAnimation(showAction);
		mCursorBtn.setLayoutParams(lp);

	}

	@Override
	protected void onPause() {
		// The map view needs the activity's pause, resume and destroy events forwarded to it.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Errors from destroying the map are caught so super.onDestroy still runs.
		try {
			if (mMapView != null) {
				mMapView.onDestroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void left2Right() {
		// The base class handling is run only when isCanScrollToRight is set, that is on the first
		// page.
		if (isCanScrollToRight) {
			super.left2Right();
		}
	}

	/**
	 * Each row shows a notice title and its date; tapping a row opens BikeNoticeDetailActivity
	 * with the notice's id.
	 */
	class StationNoticeAdapter extends BaseAdapter {
		private ArrayList<BikeBean> list;

		public StationNoticeAdapter(ArrayList<BikeBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled row reuses the holder in its tag instead of inflating and searching views
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.bike_station_detail_notice_list_item, null);
				holder = new ViewHolder();
				holder.mNoticeTextTv = (TextView) convertView
						.findViewById(R.id.notice_text);
				holder.mNoticeTimeTv = (TextView) convertView
						.findViewById(R.id.notice_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BikeBean bean = this.list.get(position);
			holder.mNoticeTextTv.setText(bean.getTitle());

			// create_time must be numeric seconds; appending "000" turns it into milliseconds for
			// Date, and a non-numeric value throws NumberFormatException.
			String time = new SimpleDateFormat("MM-dd").format(new Date(Long
					.parseLong(bean.getCreate_time() + "000")));
			if (!TextUtils.isEmpty(time)) {
				// Leading zeros are dropped: "03-07" gives month "03", which is below 10 so its
				// second character "3" is used, and day "7", making "3月7日"; "12-25" stays
				// "12月25日".
				String month = time.split("-")[0];
				String s = time.split("-")[1];
				holder.mNoticeTimeTv
						.setText((Integer.parseInt(month) < 10 ? month
								.charAt(1) : month)
								+ "月"
								+ (Integer.parseInt(s) < 10 ? s.charAt(1)
										: s) + "日");
			}

			// Set on every bind so a recycled row opens its current notice, not the one it first
			// showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							BikeNoticeDetailActivity.class);
					intent.putExtra("notice_id", bean.getDataId());
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView mNoticeTextTv;
			TextView mNoticeTimeTv;
		}

	}

	/**
	 * Converts dp to pixels with rounding: 4 dp at density 1.5 gives 6.5, cast to 6; at density
	 * 2.0 it gives 8.5, cast to 8.
	 */
	private int dip2px(float dipValue) {
		if(this == null){
			return 0;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final float scale = metrics.density;
		return (int) (dipValue * scale + 0.5f);
	}

	private void setTagTextColor(int position) {
		// Every tab is reset to grey, then the selected one gets the underline color that also
		// colors the cursor.
		for (RadioButton rb : childs) {
			rb.setTextColor(Color.parseColor("#747474"));
		}
		if (childs.get(position) != null)
			childs.get(position).setTextColor(
					ConfigureUtils
							.getUnderLineColor(BikeFragment.moduleData));
	}

}
