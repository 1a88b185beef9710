/*
 * Shows public bike stations for one module as either a tabbed, paged list or a Baidu map with a
 * marker per station, with a floating button that flips between the two views. Opening the
 * fragment reads the module from its arguments, builds both views, and after a short delay creates
 * the three tabs. Creating the tabs also fetches every station for the map. Each tab's list pages
 * through its own server endpoint, showing a cached first page before the network reply arrives.
 * Tapping a marker opens an info window whose click starts Go2ThereActivity for that station, and
 * map lifecycle calls are forwarded from the fragment's own.
 */
package com.zenbefen.android.main.bike;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.MainSlideActivity;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BikeBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.component.RotateAnimation;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.InitUtil;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.BaseDataList;
import com.zenbefen.android.main.viewstyle.BikeDataList;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as the list's data loader through DataLoadListener.onLoadMore and handles back presses
 * through ModuleBackEvent.
 */
public class BikeFragment extends BaseSimpleFragment implements
		DataLoadListener, ModuleBackEvent {

	/**
	 * Static, so every instance shares whatever module was assigned most recently in onCreateView.
	 */
	public static ModuleData moduleData;
	private View bikeMapView;
	private LinearLayout mBikeListMapLayout;
	/**
	 * Set true only in the finally block of a list load; while false, onStart schedules loadTab
	 * again.
	 */
	private boolean dataIsInView = false;
	/**
	 * Keyed by the list's tab position and written on each onLoadMore, so each tab's adapter
	 * replaces the previous one stored for that position.
	 */
	private SparseArray<DataListAdapter> road_list_map = new SparseArray<DataListAdapter>();

	private BaseDataList dataView;

	boolean isDefaultStyle = false;

	private TextView mapModleView;
	private Button mapZoomUp;
	private Button mapZoomDown;
	private MapView mMapView;

	private LinearLayout title_container;
	private LatLng firstll;

	/**
	 * Copied once from Variable.LAT and Variable.LNG when the class is initialized; later
	 * reassignments of those fields don't change these strings.
	 */
	public static String BIKE_LAT = Variable.LAT;
	public static String BIKE_LNG = Variable.LNG;

	private BaiduMap mBaiduMap;

	private DisplayImageOptions numoptions;

	@Override
	public void back() {
		// Returns home only when the list is not showing a side view and the template is drawer or
		// magazine, or tabbed with this module in the more list; otherwise the press is ignored
		// here.
		if (dataView.isNonLeftView()) {
			if ("drawer".equals(ConfigureUtils.temp_name)) {
				((HomeEvent) getActivity()).toHome();
			} else if ("magazine".equals(ConfigureUtils.temp_name)) {
				((HomeEvent) getActivity()).toHome();
			} else if ("tabbed".equals(ConfigureUtils.temp_name)
					&& ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
				((HomeEvent) getActivity()).toHome();
			}
		}
	}

	/**
	 * Guards the flip animation so the list and map views swap once per run; roadTrunSwitch sets
	 * it true and the listener clears it after swapping.
	 */
	private boolean enableRefresh = true;

	/**
	 * Holds the stations last placed on the map; marker taps do nothing while it is null or empty.
	 */
	private List<BikeBean> mCurrentTagBikeBeanList = null;

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@SuppressLint("InlinedApi")
	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);

		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);

		// Vertical holder for the list (index 0) and the hidden map (index 1), inserted at index 0
		// of the content view so the request and failure layouts are drawn above it.
		mBikeListMapLayout = new LinearLayout(mContext);
		mBikeListMapLayout.setOrientation(LinearLayout.VERTICAL);
		mBikeListMapLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mContentView.addView(mBikeListMapLayout, 0);
		

		// init RequestLayout and FailureLayout

		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);



		// Tab style 1 is chosen here, and this fragment receives page requests through onLoadMore.
		dataView = new BikeDataList(mContext, true);
		dataView.getTagLayout().setShowType(1);
		
		dataView.setDataLoadListener(this);
		dataView.enableTabBar(true);
		dataView.setModuleData(moduleData);
		
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);


		((ImageView) dataView.getTagLayout().getCursorView()
				.findViewById(R.id.cursor_underline))
				.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
		((ImageView) dataView.getTagLayout().getCursorView()
				.findViewById(R.id.cursor_underline)).setImageDrawable(null);
		
		dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
		mBikeListMapLayout.addView(dataView.getView(), 0);

		// Inflated separately and added hidden, so the list is what the user sees first.
		bikeMapView = inflater.inflate(R.layout.bike_map_style, null);

		RelativeLayout mMapLayout = (RelativeLayout) bikeMapView.findViewById(R.id.bike_map_layout);

		// Built-in zoom controls are disabled; the layout's own zoom buttons call zoomIn and
		// zoomOut instead. The start position is parsed from the configured city coordinates, and
		// Double.valueOf throws if either one is not a number.
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		// 构造初始状态，并使用更新MapStatus的方法：
		MapStatus status = new MapStatus.Builder().target(
				new LatLng(Double.valueOf(ConfigureUtils.city_latitude), Double.valueOf(ConfigureUtils.city_longitude)))
				.build();
		options.mapStatus(status);

		mMapView = new MapView(mContext, options);
		mMapLayout.addView(mMapView);

		mBaiduMap = mMapView.getMap();

		// 设置初始缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		// Starting zoom of 15 lies inside the 12 to 18 range that initMap enforces afterwards.
		mBaiduMap.setMapStatus(msu);

		title_container = (LinearLayout) bikeMapView.findViewById(R.id.six_layout);

		mapZoomDown = (Button) bikeMapView.findViewById(R.id.map_zoomdown);
		mapZoomUp = (Button) bikeMapView.findViewById(R.id.map_zoomup);

		// Swapped only by roadTrunSwitch, which shows exactly one of the map and the list at a
		// time.
		bikeMapView.setVisibility(View.GONE);
		mBikeListMapLayout.addView(bikeMapView, 1);

		mapModleView = new TextView(mContext);
		mapModleView.setVisibility(View.GONE);
		mapModleView.setBackgroundResource(R.drawable.switch_map_selector);

		// A 44 by 34 dip button pinned to the bottom right corner, 48 dip above the bottom edge;
		// onLoadMore shows it only after a tab starts loading.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.toDip(44), Util.toDip(34));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.bottomMargin = Util.toDip(48);

		mContentView.addView(mapModleView, 1, params);

		// Reset so that onStart will load the tabs for the newly built views.
		dataIsInView = false;

		setListener();

		initMap();

		// Called after the map and listeners are set up.
		Util.openGPSSettings(mContext);

		return mContentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before delegating to the base class, together with mBaseModuleData, so the
		// module is known while the content is built.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;

		// Used for the bike count and parking count images in the info window, decoded in RGB_565
		// and cached in memory and on disc.
		numoptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		// The MapView is paused before the fragment and resumed before it in onResume, matching
		// the fragment's lifecycle.
		mMapView.onPause();
		super.onPause();

	}

	@Override
	public void onResume() {

		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The 500 ms delay defers tab creation until after start; it repeats on every start until
		// a list load has finished.
		if (!dataIsInView) {
			mLoadingFailureLayout.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					loadTab();
				}
			}, 500);
		}

		// Reinitialises the list each time the fragment starts, whether or not the tabs are being
		// reloaded.
		if (dataView != null) {
			dataView.reinit();
		}
	}

	protected void setListener() {
		// A tap on the failure layout retries loadTab and puts the loading indicator back in place
		// of the failure view.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadTab();
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		});

		mapModleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				roadTrunSwitch();
			}
		});

		mapZoomDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapStatusUpdate status = MapStatusUpdateFactory.zoomOut();
				mBaiduMap.setMapStatus(status);
			}
		});

		mapZoomUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapStatusUpdate status = MapStatusUpdateFactory.zoomIn();
				mBaiduMap.setMapStatus(status);
			}
		});

		// Builds the info window from the tapped marker's extra bundle, the BikeBean that
		// addMarker stored under "data".
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The list check only gates the popup; the bean shown comes from the marker
				// itself, not from the list.
				if (mCurrentTagBikeBeanList != null
						&& mCurrentTagBikeBeanList.size() > 0) {

					final View tapview = LayoutInflater.from(mContext).inflate(R.layout.bike_map_custom_pop, null);
					 ImageView img = (ImageView) tapview.findViewById(R.id.img);
					 TextView name = (TextView) tapview.findViewById(com.alsavo.lib.R.id.name);
					 TextView currentnum = (TextView) tapview.findViewById(R.id.currentnum);
					 TextView park_num = (TextView) tapview.findViewById(R.id.park_num);

					 ImageView img_currentnum = (ImageView) tapview.findViewById(R.id.currentnum_img);
					 ImageView img_parknum = (ImageView) tapview.findViewById(R.id.parknum_img);

					
					LatLng ll = marker.getPosition();
					Point p = mBaiduMap.getProjection().toScreenLocation(ll);

					// Moves the anchor 94 screen pixels up from the marker before converting back
					// to a map coordinate, so the window is shown above the marker instead of over
					// it.
					p.y -= 82 + 12;

					final LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
					
					final BikeBean bean = (BikeBean) marker.getExtraInfo().getSerializable("data");
					
					// Opens navigation with the station's coordinates and name, then hides the
					// window and clears mInfoWindow so pending refreshes skip it.
					final InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick() {
							Intent it = new Intent(mContext, Go2ThereActivity.class);
							it.putExtra("lat", bean.getLatitude());
							it.putExtra("log", bean.getLongitude());
							it.putExtra("name", bean.getName());

							mContext.startActivity(it);
							mBaiduMap.hideInfoWindow();
							mInfoWindow = null;
						}
					};

					

					// Kept as a final reference so the delayed refresh below can check whether
					// this exact window is still the one on screen.
					final InfoWindow shown = new InfoWindow(tapview, llInfo, listener);

					loader.displayImage(Util.getImageUrlByWidthHeight(bean.getStation_icon(), 60, 75), img,
							ImageOption.def_50, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									
									// One second after the icon finishes loading, the window is
									// rebuilt from the same view and shown again so the loaded
									// image appears. It is skipped if the map was destroyed or if
									// mInfoWindow was cleared by a map tap or replaced by a later
									// marker tap.
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											if (mBaiduMap == null || mInfoWindow != shown) {
												return;
											}
											mBaiduMap.hideInfoWindow();
											mInfoWindow = new InfoWindow(tapview, llInfo, listener);
											mBaiduMap.showInfoWindow(mInfoWindow);
										}
									}, 1000);
									
									
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});

					// Empty counts show as "0"; for example a station with no current number reads
					// as the label followed by 0.
					name.setText(bean.getName());
					currentnum.setText("可借车数："
							+ (TextUtils.isEmpty(bean.getCurrentNum()) ? "0" : bean.getCurrentNum()));
					park_num.setText("可停车位："
							+ (TextUtils.isEmpty(bean.getParkNum()) ? "0" : bean.getParkNum()));

					// When the server sends an image for a count, the label is reset to its bare
					// text and the number is shown as that image instead.
					if (!TextUtils.isEmpty(bean.getImage_currentNum())) {
						currentnum.setText("可借车数：");
						loader.displayImage(bean.getImage_currentNum(), img_currentnum, numoptions);
					}

					if (!TextUtils.isEmpty(bean.getImage_parkNum())) {
						park_num.setText("可停车位：");
						loader.displayImage(bean.getImage_parkNum(), img_parknum, numoptions);
					}
					

					// Recorded before showing the window so the identity check in the delayed
					// refresh matches this window.
					mInfoWindow = shown;

					mBaiduMap.showInfoWindow(mInfoWindow);

				}
				// Returning true marks the tap as consumed whether or not a window was shown.
				return true;
			}
		});

		// 设置地图点击事件监听
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			@Override
			public void onMapClick(LatLng point) {
				// Any tap on empty map hides the window, and clearing mInfoWindow cancels a
				// pending image refresh for it.
				mBaiduMap.hideInfoWindow();// 隐藏infowindow
				mInfoWindow = null;
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param arg0
			 *            点击的 poi 信息
			 */
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				Util.log("app_factory", "onMapLoaded");
			}
		});

	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

		// Without an adapter nothing is requested; otherwise the adapter is remembered under the
		// current tab position.
		final DataListAdapter adapter = xListLayout.getAdapter();

		if (adapter != null) {
			road_list_map.put(dataView.getPosition(), adapter);
		
		} else {
			return;
		}

		// A refresh starts at offset 0 and refreshes the stored location first; loading more uses
		// the number of rows already held, for example 20 rows gives offset=20.
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		} else {
			InitUtil.initLocation(mContext, SharedPreferenceService.getInstance(mContext));
		}

		TabData tab = xListLayout.getTab();
		String url = "";
		mapModleView.setVisibility(View.VISIBLE);

		// The tab's tag picks the endpoint and the adapter type 0, 1 or 2; the third tab also
		// hides the map switch button. A tag matching none of the three leaves url empty.
		if ("离我最近".equals(tab.getTag())) {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "get_station", "");

			url += "&baidu_latitude=" + BIKE_LAT + "&baidu_longitude="
					+ BIKE_LNG + "&offset=" + offset;

			dataView.setListAdapterType(0);
		} else if ("区域筛选".equals(tab.getTag())) {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "get_region", "");
			url += "&baidu_latitude=" + BIKE_LAT + "&baidu_longitude="
					+ BIKE_LNG + "&offset=" + offset;
			dataView.setListAdapterType(1);
		} else if ("站点公告".equals(tab.getTag())) {
			mapModleView.setVisibility(View.INVISIBLE);
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "get_notice", "");
			url += "&baidu_latitude=" + BIKE_LAT + "&baidu_longitude="
					+ BIKE_LNG + "&offset=" + offset;
			dataView.setListAdapterType(2);
		}

		// On a refresh of an empty list, a cached response saved under the same url is shown at
		// once, before the network request below completes.
		if (isRefresh && adapter.isEmpty()) {
			DBListBean listBean = Util.find(fdb, DBListBean.class, url);
			if (null != listBean) {
				ArrayList<BikeBean> data = JsonUtil.getBikeList(listBean.getData());
				adapter.clearData();
				xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
				xListLayout.setRefreshTime(listBean.getSave_time());
				adapter.appendData(data);
				xListLayout.showData(false);
			}
		}

		// On refresh, valid responses overwrite the cache for this url and replace the list
		// contents; loading more appends to the rows already shown.
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				boolean failed = false;
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {

						if (isRefresh) {
							Util.save(fdb, DBListBean.class, t, url);
						}

						ArrayList<BikeBean> data = JsonUtil.getBikeList(t);
						// An empty page hides the map switch button and, when loading more, tells
						// the user there is no more data; the existing rows are kept.
						if (data.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext,"没有更多数据");
							}
							mapModleView.setVisibility(View.GONE);
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(data);
						}
						
						// Further paging stays enabled only when the page held at least 20 items;
						// a page of 15 turns it off.
						xListLayout.setPullLoadEnable(data.size() >= 20);

					}
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				} finally {
					// Runs even when validation fails or parsing throws, so the list always leaves
					// its loading state and onStart stops reloading the tabs.
					dataIsInView = true;
					if (failed) {
						xListLayout.showFailure();
					} else {
						xListLayout.showData(true);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
                // Network errors show the list's failure view and an error message, but leave
                // dataIsInView unchanged.
                xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});

	}

	private ArrayList<String> tag_list;

	public void loadTab() {

		// The tab labels are fixed here; each TabData uses the same text for both constructor
		// arguments, and onLoadMore matches on that tag.
		tag_list = new ArrayList<String>();
		tag_list.add("离我最近");
		tag_list.add("区域筛选");
		tag_list.add("站点公告");

		if (tag_list.size() > 0) {
			List<TabData> datas = new ArrayList<TabData>();
			int size = tag_list.size();
			for (int i = 0; i < size; i++) {
				datas.add(new TabData(tag_list.get(i), tag_list.get(i)));
			}
			dataView.setTabs(datas);
		}
		// Showing the list triggers loading through onLoadMore; the fragment's own request and
		// failure layouts are hidden at the same time.
		dataView.show(true);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE); // 设置请求失败隐藏
		// Rebuilds the map title bar from tag_list and starts fetching every station for the
		// markers.
		initRoadMapTitleContent();
	}

	// 地图车站切换
	private void roadTrunSwitch() {
		// Rotates the whole list and map holder around its centre.
		float cx = mBikeListMapLayout.getWidth() / 2.0f;
		float cy = mBikeListMapLayout.getHeight() / 2.0f;
		RotateAnimation animation = new RotateAnimation(cx, cy, true);
		animation.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
			@Override
			public void interpolatedTime(float interpolatedTime) {
				// The swap happens once the animation passes its midpoint. Going back to the list
				// sets the sliding menu touch mode to 1, and showing the map sets it to 0; the
				// casts are wrapped so another host activity only logs the error.
				if (enableRefresh && interpolatedTime > 0.5f) {
					if (bikeMapView.getVisibility() == View.VISIBLE) {
						try {
							((MainSlideActivity) getActivity()).getSlidingMenu().setTouchModeAbove(1);
						} catch (Exception e) {

							e.printStackTrace();
						}
						dataView.getView().setVisibility(View.VISIBLE);
						bikeMapView.setVisibility(View.GONE);
						mapModleView.setBackgroundResource(R.drawable.switch_map_selector);
					} else {
						try {
							((MainSlideActivity) getActivity()).getSlidingMenu().setTouchModeAbove(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dataView.getView().setVisibility(View.GONE);
						bikeMapView.setVisibility(View.VISIBLE);
						mapModleView.setBackgroundResource(R.drawable.switch_list_selector);
					}
					// Cleared so later frames of the same animation do not swap the views back.
					enableRefresh = false;
				}
			}
		});
		animation.setFillAfter(true);
		// Re-armed before starting so each tap on the switch button swaps exactly once.
		enableRefresh = true;
		mBikeListMapLayout.startAnimation(animation);
	}

	private void initMap() {

		// Hides any ZoomControls child of the MapView, then limits zoom to levels 12 to 18.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}

		// 限制缩放级别范围

		mBaiduMap.setMaxAndMinZoomLevel(12, 18);

	}

	private void initRoadMapTitleContent() {
		// 初始化地图标题栏内容，并加载站点数据
		title_container.removeAllViews();

		// Existing title items are removed first, so a repeated loadTab does not duplicate them;
		// with no tags, station loading is skipped.
		if (tag_list == null || tag_list.isEmpty()) {
			return;
		}
		int l = tag_list.size();
		for (int i = 0; i < l; i++) {
			View titleLayout = LayoutInflater.from(mContext).inflate(R.layout.map_title_bar_item, null);

			TextView title_textView = (TextView) titleLayout.findViewById(R.id.map_title_bar_item_textview);
			title_textView.setText(tag_list.get(i));
			// Each title item gets the fixed grey background #666666, whatever the module's
			// colours.
			title_textView.setBackgroundColor(Color.parseColor("#666666"));

			title_container.addView(titleLayout, i);
		}

		// Station markers are requested only after the title bar has been built.
		delayLoad();
		
	}

	private void delayLoad() {
		// Requests all stations near the stored location, with no offset, for the map markers.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "get_station_all", "");

		url += "&baidu_latitude=" + BIKE_LAT + "&baidu_longitude=" + BIKE_LNG;

		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t, String url) {
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.GONE);
				ArrayList<BikeBean> data = JsonUtil.getBikeList(t);
				// Markers are replaced only when at least one station is returned; a failed or
				// empty reply leaves the current markers and only hides the progress view.
				if (data != null && data.size() > 0) {
					addMarker(data);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.GONE);
			}

		});
	}

	private InfoWindow mInfoWindow;

	private void addMarker(List<BikeBean> list) {
		if (mBaiduMap != null) {
			// clear removes every existing overlay, so each call shows only the given list.
			mBaiduMap.clear();
			// Kept for the marker tap guard in setListener.
			mCurrentTagBikeBeanList = list;

			LatLng ll = null;
			OverlayOptions oo = null;

			int size = list.size();

			for (int i = 0; i < size; i++) {
				BikeBean bean = list.get(i);

				Bundle bundle = new Bundle();
				bundle.putSerializable("data", bean);

				try {
					// A station whose latitude or longitude cannot be parsed is skipped through
					// continue and gets no marker.
					double lat = Double.parseDouble(bean.getLatitude());
					double lng = Double.parseDouble(bean.getLongitude());

					ll = new LatLng(lat, lng);

					// zIndex follows list order, so later stations are drawn above earlier ones;
					// the bean travels with the marker in its extra bundle.
					oo = new MarkerOptions().position(ll).icon(getIcon(bean)).zIndex(i).extraInfo(bundle);

				} catch (Exception e) {
					continue;
				}

				mBaiduMap.addOverlay(oo);

				// Only the first list entry can become the centre point, and only when its
				// coordinates parsed.
				if (i == 0) {
					firstll = ll;
				}
			}

			// 显示从第一个点开始
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(firstll);
			mBaiduMap.setMapStatus(u);

		}

	}

	private BitmapDescriptor getIcon(BikeBean bean) {
		// Company id "1" gets the second marker icon; an empty or any other id gets the first.
		if (TextUtils.isEmpty(bean.getCompany_id()) || !bean.getCompany_id().equals("1")) {
			return BitmapDescriptorFactory.fromResource(R.drawable.bike_map_marker_1);
		} else {
			return BitmapDescriptorFactory.fromResource(R.drawable.bike_map_marker_2);
		}
	}

	@Override
	public void onDestroy() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// The MapView is destroyed before the map fields are set to null, and the list is released
		// after the base class has been destroyed.
		mMapView.onDestroy();
		mMapView = null;
		mBaiduMap = null;
		layout = null;
		super.onDestroy();
        if (dataView != null) {
            dataView.destory();
        }
	}

}
