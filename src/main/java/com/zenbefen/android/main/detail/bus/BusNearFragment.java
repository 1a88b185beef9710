/*
 * Shows bus routes with stops near the user's position. It gets a location, either from the
 * locator or from a map picker result, requests nearby route segments from the module API, parses
 * them into one row per route with up to two directions, and reverse-geocodes the point to show an
 * address banner. The steps are chained through one Handler: GET_LOCATION leads to a location
 * callback that posts GET_NEAR_DATA, and a successful HTTP reply posts PARSE_NEAR_DATA; a failure
 * at location, request or parse posts SHOW_LOCATION_FAILED_UI. Each adapter row fetches its own
 * arrival text per direction and caches the raw response in real_data1 (first direction) or
 * real_data2 (second), keyed by row position, until a pull-to-refresh clears them. Rows can also
 * switch direction, store favorites in the local database and open a line detail screen.
 */
package com.zenbefen.android.main.detail.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BusFavorRouteBean;
import com.zenbefen.android.main.bean.BusStationDetailBean;
import com.zenbefen.android.main.listeners.CurrentLocationListener;
import com.zenbefen.android.main.loc.LocationUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交线路
 * 
 */
@SuppressLint("UseSparseArrays")
public class BusNearFragment extends BaseFragment implements OnGetGeoCoderResultListener {
	/**
	 * Supplies the sign used to build every API URL. It is set by the one-argument constructor or,
	 * if still null when the view is created, loaded from configuration.
	 */
	private ModuleData moduleData;
	public BusNearFragment() {
		super();
	}
	/**
	 * The no-argument constructor leaves moduleData null for onCreateView to fill; this one sets
	 * it directly.
	 */
	public BusNearFragment(ModuleData moduleData) {
		super();
		this.moduleData = moduleData;
	}
	
	/**
	 * Message codes for the handler; each drives one step of the location-to-list chain in the
	 * handler's switch.
	 */
	private static final int GET_LOCATION = 0;
	private static final int GET_NEAR_DATA = 1;
	private static final int SHOW_LOCATION_FAILED_UI = 2;
	private static final int PARSE_NEAR_DATA = 3;
	/**
	 * Despite its name, this code hides the address banner; show() schedules it three seconds
	 * ahead.
	 */
	private static final int SHOW_PROGRESS = 4;
	
	@InjectByName
	private LinearLayout near_location_layout;
	
	@InjectByName
	private TextView near_location_text;
	
	@InjectByName
	private ImageView near_to_line_btn,near_to_station_btn,near_to_transfer_btn;
	
	@InjectByName
	private TextView bus_select_location_btn;						// 选择地址
	
	@InjectByName
	private TextView bus_relocation_btn;							// 重新定位
	
	@InjectByName
	private XListView list_view;									// 列表
	
	@InjectByName
	private LinearLayout near_location_failed_layout;				// 定位失败的时候显示
	
	@InjectByName
	private TextView bus_near_declare;								// 底部的声明
	
	/**
	 * Receives 1, 2 or 3 from the three switch buttons; it may stay null, in which case those taps
	 * do nothing.
	 */
	private OnSelectItem mOnSelectItem;
	
	/**
	 * One inner list per route row: index 0 is the first direction and index 1, when present, the
	 * other, in the order of each "station" array.
	 */
	private List<ArrayList<BusStationDetailBean>> near_data;		// 存放解析的数据
	
	private Handler handler;
	
	/**
	 * Last coordinates handed to GET_NEAR_DATA, kept as the strings the locator or the map picker
	 * produced.
	 */
	private String lat = "";
	private String lng = "";
	
	private MyNearAdapter mNearAdapter;
	
	/**
	 * Raw arrival responses keyed by adapter position; real_data1 serves rows showing direction 0
	 * and real_data2 rows showing direction 1. Both are emptied on pull-to-refresh so responses
	 * for an older list are not reused.
	 */
	private Map<Integer, String> real_data1 = new HashMap<Integer, String>();
	private Map<Integer, String> real_data2 = new HashMap<Integer, String>();
	
	/**
	 * Progress layout shown while location and data load; it is hidden after a parse and on
	 * failure.
	 */
	private LinearLayout mNearRequestLayout; 
	
	/**
	 * Tracks whether the address banner is visible so show() and hide() only animate on a real
	 * change.
	 */
	private boolean isShow = false;
	
	private Animation anim_top_in;
	private Animation anim_top_out;
	
	/**
	 * Created in onCreate with this fragment as listener, so reverseGeoCode results arrive in
	 * onGetReverseGeoCodeResult; released in onDestroy.
	 */
	private GeoCoder mSearch = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);
		// 初始化搜索模块，注册搜索事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		// Every step of the loading chain runs here on the main thread, so the location and HTTP
		// callbacks post messages instead of changing views themselves.
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case GET_LOCATION:
					getLocation();
					break;

				case GET_NEAR_DATA:
					// Coordinates travel in the message Bundle under "latitude" and "longitude",
					// as put there by handlerNearData.
					Bundle bundle = msg.getData();
					lat = bundle.getString("latitude");
					lng = bundle.getString("longitude");
					getNearData(lat,lng);
					break;
				case SHOW_LOCATION_FAILED_UI:
					mNearRequestLayout.setVisibility(View.GONE);
					list_view.setVisibility(View.GONE);
					near_location_failed_layout.setVisibility(View.VISIBLE);
					break;
				case PARSE_NEAR_DATA:
					// The coordinates ride in arg1 and arg2 as micro-degree ints, and the response
					// body in msg.obj, turned into a string here.
					parseNearData(msg.obj + "", msg.arg1, msg.arg2);
					break;
				case SHOW_PROGRESS:
					hide();
					break;
				}
				super.handleMessage(msg);
			}
			
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// Covers creation through the no-argument constructor; later URL building calls
		// moduleData.getSign() and needs a value.
		if (moduleData == null) {
			moduleData = ConfigureUtils.getUiData("realtimeBus");
		}
		mContentView = inflater.inflate(R.layout.bus_near, null);
		mNearRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		
		// The annotated view fields are used right after this call, so it has to come before
		// list_view or any button is touched.
		Injection.init(this, mContentView);
		
		list_view.init(Util.toDip(25), 0);
		
		// The map picker button appears only when the configuration flag is the string "1".
		if (ConfigureUtils.hasMapFun.equals("1")) {
			bus_select_location_btn.setVisibility(View.VISIBLE);
		} else {
			bus_select_location_btn.setVisibility(View.GONE);
		}
		
		// Posted rather than called directly, so the location request starts after this method
		// returns and the listeners below are in place.
		handler.sendEmptyMessage(GET_LOCATION);
		setListeners();
		return mContentView;
	}
	
	@Override
	public void onDestroy() {
		// Releases the geocoder created in onCreate.
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any returned Intent with these extras is treated as
		// a map pick; results without an Intent are ignored.
		if (data != null) {
			String address = data.getStringExtra("address");
			String lat = data.getStringExtra("lat");
			String lng = data.getStringExtra("lng");
			// Picked coordinates take the same GET_NEAR_DATA path as a located position, reloading
			// the list for that point.
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
				handlerNearData(lat, lng);
			}
			// The picked address is shown at once; the reverse geocode started after parsing may
			// later replace it with the geocoded address.
			if (!TextUtils.isEmpty(address)) {
				StringBuilder sb = new StringBuilder();
				sb.append("<font color='#999999'>").append("位置 ").append("</font>")
						.append("<font color='#3b9ac6'>").append(address).append("</font>");
				near_location_text.setText(Html.fromHtml(sb.toString()));
				show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void setListeners() {
		list_view.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Both per-direction caches are cleared so each row fetches fresh arrival data
				// once the list is rebuilt.
				real_data1.clear();
				real_data2.clear();
				handler.sendEmptyMessage(GET_LOCATION);
			}
			// Paging is unused; parseNearData turns pull-to-load off.
			@Override
			public void onLoadMore() {
			}
		});
		list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getActivity() == null) {
					return;
				}
				// Positions 0 and 1 are ignored and position 2 maps to adapter row 0; pos indexes
				// the adapter's stationFlag array.
				final int pos = position - 2;
				if (pos < 0) {
					return;
				}
				// The tag is set in getView and on each direction switch.
				BusStationDetailBean bean = (BusStationDetailBean) view.getTag();
				try {
					TextView bus_item_line_name = (TextView) view.findViewById(R.id.bus_item_line_name);	// 线路名称
					TextView bus_item_line_type = (TextView) view.findViewById(R.id.bus_item_line_type);	// 线路类型
					TextView bus_item_lately_station = (TextView) view.findViewById(R.id.bus_item_lately_station);
					Intent it = new Intent(getActivity(), BusLineDetailListActivity.class);
					it.putExtra("segmentid", bean.getSegmentid());
					it.putExtra("stationname", bean.getSegmentname());
					it.putExtra("routeid", bean.getRouteid());
					it.putExtra("stationseq", bean.getStationseq());
					// The flag comes from the adapter, which updates it whenever the row's
					// direction is toggled. The tag holds the bean of the direction shown.
					it.putExtra("station_flag", mNearAdapter.getStationFlag(pos));
					// The nearest-stop name is recovered from the row text by stripping its label
					// prefix, so that label must stay the same as the one built in getView.
					it.putExtra("near_station", bus_item_lately_station.getText().toString().replace("离我最近站 ", ""));	// 离我最近站
					getActivity().startActivity(it);
				} catch (Exception e) {
				}
			}

		});
		bus_select_location_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity() == null) {
					return;
				}
				// Opens the map picker with request code 111; the reply is handled in
				// onActivityResult.
				Intent intent = new Intent(getActivity(), BusNearMapActivity.class);
				intent.putExtra("type", "line");
				startActivityForResult(intent, 111);
			}
		});
		bus_relocation_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the failure layout back to the progress layout before location starts
				// again.
				mNearRequestLayout.setVisibility(View.VISIBLE);
				list_view.setVisibility(View.GONE);
				near_location_failed_layout.setVisibility(View.GONE);
				handler.sendEmptyMessage(GET_LOCATION);
			}
		});
		
		// The three switch buttons report 1, 2 and 3 respectively to the OnSelectItem listener.
		near_to_line_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnSelectItem != null) {
					mOnSelectItem.onSelect(1);
				}
			}
		});
		
		near_to_station_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnSelectItem != null) {
					mOnSelectItem.onSelect(2);
				}
			}
		});
		
		near_to_transfer_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnSelectItem != null) {
					mOnSelectItem.onSelect(3);
				}
			}
		});
		
	}
	
	public void setOnSelectItem(OnSelectItem mOnSelectItem) {
		this.mOnSelectItem = mOnSelectItem;
	}
	
	/**
	 * 获取当前经纬度
	 */
	private void getLocation() {
		// Skips the request when detached, since LocationUtil is given the Activity.
		if (getActivity() == null) {
			return;
		}
		LocationUtil.getLocation(getActivity(), true, new CurrentLocationListener() {

			@Override
			public void onReceiveLocationSuccess(String latitude, String longitude) {
				// A received location goes through the handler as GET_NEAR_DATA.
				handlerNearData(latitude, longitude);
			}

			@Override
			public void onGetAccurateLocation(List<String> mParse, String cookieCityName) {
			}

			@Override
			public void onReceiveLocationFail() {
				// Failure shows a toast and then the failure layout with its relocate button.
				showToast(R.string.bus_location_failed);
				handler.sendEmptyMessage(SHOW_LOCATION_FAILED_UI);
			}
			
		});
	}
	
	private void handlerNearData(String latitude, String longitude) {
		// Wraps the coordinates in a GET_NEAR_DATA message so both the locator callback and the
		// map picker result reach getNearData on the handler's thread.
		Message msg = new Message();
		msg.what = GET_NEAR_DATA;
		Bundle b = new Bundle();
		b.putString("latitude", latitude);
		b.putString("longitude", longitude);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	/**
	 * 获取最近站
	 * @param lat
	 * @param lng
	 */
	private void getNearData(final String lat, final String lng) {
		// Only warns when offline; the request below is still made.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		}
		// The URL is built from the module's sign and the get_segment action, and lat and lng are
		// appended as given.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "get_segment", "");
		url = url + "&lat=" + lat + "&lng=" + lng + "&rad=1000.000000"; 
		Log.d("wuxi", "url = " + url);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// A failed request ends the pull-to-refresh state and shows the failure layout.
				list_view.stopRefresh();
				showToast(R.string.bus_location_failed);
				handler.sendEmptyMessage(SHOW_LOCATION_FAILED_UI);
			}

			@Override
			public void onSuccess(String data) {
				list_view.stopRefresh();
				// The refresh label gets the current time in milliseconds as text.
				list_view.setRefreshTime(System.currentTimeMillis() + "");
				Message msg = new Message();
				msg.what = PARSE_NEAR_DATA;
				msg.obj = data;
				// Coordinates are passed on as ints scaled by one million: latitude "31.5" becomes
				// 31500000. Even 180 degrees gives 180000000, well inside int range; digits past
				// the sixth decimal are dropped.
				msg.arg1 = (int) (Double.parseDouble(lat) * 1E6);
				msg.arg2 = (int) (Double.parseDouble(lng) * 1E6);
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 解析最近站的数据
	 * @param data
	 */
	private void parseNearData(String data, final int lat, final int lng) {
		try {
			// A new list and, below, a new adapter replace the old ones on every parse, so
			// direction choices and favorite marks start fresh.
			near_data = new ArrayList<ArrayList<BusStationDetailBean>>();
			JSONArray arr = new JSONArray(data);
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = arr.getJSONObject(i);
				// Each element of the top-level array is one route row; its "station" array holds
				// the directions for that route.
				JSONArray array = obj.getJSONArray("station");
				ArrayList<BusStationDetailBean> beans = new ArrayList<BusStationDetailBean>();
				int l = array.length();
				for (int j = 0; j < l; j++) {
					JSONObject object = array.getJSONObject(j);
					BusStationDetailBean bean = new BusStationDetailBean();
					// Every direction bean takes its display name from the outer object's
					// "segmentname2", so both directions of a row share one name.
					bean.setSegmentname(JsonUtil.parseJsonBykey(obj, "segmentname2"));
					bean.setRouteid(JsonUtil.parseJsonBykey(object, "routeid"));
					bean.setSegmentid(JsonUtil.parseJsonBykey(object, "segmentid"));
					bean.setStationid(JsonUtil.parseJsonBykey(object, "stationid"));
					bean.setStationseq(JsonUtil.parseJsonBykey(object, "stationseq"));
					bean.setStationname(JsonUtil.parseJsonBykey(object, "stationname"));
					bean.setBlatitude(JsonUtil.parseJsonBykey(object, "blatitude"));
					bean.setBlongitude(JsonUtil.parseJsonBykey(object, "blongitude"));
					bean.setStarttime(JsonUtil.parseJsonBykey(object, "starttime"));
					bean.setStart_station(JsonUtil.parseJsonBykey(object, "start_station"));
					bean.setEnd_station(JsonUtil.parseJsonBykey(object, "end_station"));
					bean.setRemoving(JsonUtil.parseJsonBykey(object, "removing"));
					bean.setStation_flag(JsonUtil.parseJsonBykey(object, "station_flag"));
					beans.add(bean);
				}
				near_data.add(beans);
			}
			// getView reads index 0 of each inner list, and index 1 after a switch, so every row
			// needs at least one direction.
			mNearAdapter = new MyNearAdapter(near_data);
			list_view.setAdapter(mNearAdapter);
			// Only pull-to-refresh stays active; there is no paging.
			list_view.setPullLoadEnable(false);
			mNearRequestLayout.setVisibility(View.GONE);
			near_location_failed_layout.setVisibility(View.GONE);
			
			// lat / lng arrive in micro-degrees
			LatLng ptCenter = new LatLng(lat / 1E6, lng / 1E6);
			// The address found is delivered to onGetReverseGeoCodeResult, which fills and shows
			// the banner.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			
			list_view.setVisibility(View.VISIBLE);
			// The footer is hidden when no statement text is configured; otherwise it shows that
			// text, and tapping it opens the configured statement URL.
			if (TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)) {
				bus_near_declare.setVisibility(View.GONE);
			} else {
				bus_near_declare.setVisibility(View.VISIBLE);
				bus_near_declare.setText(ConfigureUtils.gongjiao_declareinfo);
				if (!TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)) {
					bus_near_declare.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ConfigureUtils.gotoDetail(mContext, "", "", "", ConfigureUtils.gongjiao_declareurl);
						}
					});
				}
			}
		} catch (Exception e) {
			// Any parse or view error, such as a body that is not a JSON array or a missing
			// "station" key, ends in the failure layout.
			Log.d("wuxi", "BusFragmen getNearData() e = " + e);
			handler.sendEmptyMessage(SHOW_LOCATION_FAILED_UI);
		}
	}
	
	/**
	 * Holds one row per route. flags[i] picks which direction row i shows (false for index 0, true
	 * for index 1), favored[i] mirrors whether that route is in the favorites table, and
	 * stationFlag[i] keeps the station_flag of the direction shown, for the click handler. The
	 * arrays are sized once from the list and never resize.
	 */
	private class MyNearAdapter extends BaseAdapter {

		/**
		 * Shared across rows; getView and each switch overwrite it with the direction just drawn.
		 */
		private BusStationDetailBean bean;
		private List<ArrayList<BusStationDetailBean>> list;
		private boolean[] flags;
		private final boolean[] favored;
		private String[] stationFlag;
		
		public MyNearAdapter(List<ArrayList<BusStationDetailBean>> list) {
			this.list = list;
			flags = new boolean[list.size()];
			favored = new boolean[list.size()];
			stationFlag = new String[list.size()];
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
			// IDs are not used; every row reports 0.
			return 0;
		}
		
		/**
		 * Filled by getView and by each switch; null for rows not yet drawn.
		 */
		public String getStationFlag(int position) {
			return stationFlag[position];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so the listeners
			// and async callbacks below each hold only this row's views.
			final View view = mInflater.inflate(R.layout.bus_near_list_item, null);
			
			TextView name = (TextView) view.findViewById(R.id.bus_item_line_name);					// 线路名称
			TextView type = (TextView) view.findViewById(R.id.bus_item_line_type);					// 线路类型
			final TextView travel = (TextView) view.findViewById(R.id.bus_item_travel);				// 开往
			final TextView lately = (TextView) view.findViewById(R.id.bus_item_lately_station);		// 离我最近
			final TextView num = (TextView) view.findViewById(R.id.bus_item_station_num);			// 几站路
			ImageView reverse = (ImageView) view.findViewById(R.id.bus_item_reverse_btn);			// 切换方向
			final ImageView favor = (ImageView) view.findViewById(R.id.bus_item_favor_btn);			// 收藏按钮
			
			final ArrayList<BusStationDetailBean> childs = list.get(position);
			// Picks the direction to draw from flags; the cache map picked next belongs to the
			// same direction.
			bean = childs.get(flags[position] ? 1 : 0);
			final Map<Integer, String> cache = flags[position] ? real_data2 : real_data1;
			
			view.setTag(bean);
			// Kept in step with the tag so a tap on the row passes the flag of the direction on
			// screen.
			stationFlag[position] = bean.getStation_flag();
			
			String s = bean.getSegmentname();
			// Names longer than four characters also show in full on the type line; shorter ones
			// show only the number from parseName. For example "12路" shows "12" and hides the type
			// line.
			if (s.length() > 4) {
				name.setText(parseName(s));
				type.setText(s);
			} else {
				name.setText(parseName(s));
				type.setVisibility(View.GONE);
			}
			// The switch button is hidden for single-direction routes; INVISIBLE keeps its space,
			// so the row layout does not shift.
			if (1 == childs.size()) {
				reverse.setVisibility(View.INVISIBLE);
			} else if (2 == childs.size()) {
				reverse.setVisibility(View.VISIBLE);
			}
			// Favorites are keyed on the first direction's routeid, whichever direction is shown;
			// single quotes are doubled so the id fits inside the quoted SQL literal. The lookup
			// runs on each getView, so favored[] matches the table whenever the row is drawn.
			List<BusFavorRouteBean> favors = fdb.findAllByWhere(BusFavorRouteBean.class, "routeid='" + String.valueOf(childs.get(0).getRouteid()).replace("'", "''") + "'");
			if (favors.size() > 0) {
				favor.setImageResource(R.drawable.bus_route_favored_btn_select_bg);
				favored[position] = true;
			} else {
				favor.setImageResource(R.drawable.bus_route_favor_btn_select_bg);
				favored[position] = false;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#999999'>").append("开往 ").append("</font>")
				.append("<font color='#3b9ac6'>").append(bean.getEnd_station()).append("</font>");
			travel.setText(Html.fromHtml(sb.toString()));
			StringBuilder sb1 = new StringBuilder();
			sb1.append("<font color='#999999'>").append("离我最近站 ").append("</font>")
				.append("<font color='#DD5858'>").append(bean.getStationname()).append("</font>");
			lately.setText(Html.fromHtml(sb1.toString()));
			// Arrival data is requested for the shown direction with its routeid, segmentid and
			// stationseq.
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "station_info_common", "");
			url = url + "&routeid=" + bean.getRouteid() + "&segmentid=" + bean.getSegmentid() + "&stationseq=" + bean.getStationseq();
			Log.d("wuxi", "url = " + url);
			// A response is cached only on success, so a failed or pending request leaves the slot
			// empty and the next getView asks again.
			if (cache.get(position) == null) {
				fh.get(url, new AjaxCallBack<String>() {
					
					@Override
					public void onSuccess(String data) {
						cache.put(position, data);
						try {
							JSONObject obj = new JSONObject(data);
							// An empty "message" means success, and the first "result" entry
							// drives the text. With stationnum "3" and no near_des, the label is
							// followed by "3站," and the distance value; a non-empty near_des is
							// shown as HTML instead. A non-empty message is shown as plain text,
							// and an empty result array leaves the text unchanged.
							if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
								JSONArray array = obj.getJSONArray("result");
								if (array.length() > 0) {
									JSONObject object = array.getJSONObject(0);
									if (Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))) {
										StringBuilder sb = new StringBuilder();
										sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
											.append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum") + "站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
										num.setText(Html.fromHtml(sb.toString()));
									} else {
										num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
									}
								}
							} else {
								num.setText(JsonUtil.parseJsonBykey(obj, "message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable t, String strMsg) {
					}
				});
			} else {
				try {
					// Same rendering as the success callback, from the cached body, so redrawing a
					// row after scrolling makes no new request.
					JSONObject obj = new JSONObject(cache.get(position));
					if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
						JSONArray array = obj.getJSONArray("result");
						if (array.length() > 0) {
							JSONObject object = array.getJSONObject(0);
							if (Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))) {
								StringBuilder sb2 = new StringBuilder();
								sb2.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
									.append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum") + "站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
								num.setText(Html.fromHtml(sb2.toString()));
							} else {
								num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
							}
						}
					} else {
						num.setText(JsonUtil.parseJsonBykey(obj, "message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			reverse.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Switches between index 0 and 1; the button is only visible when the route
					// has two directions.
					if (flags[position]) {
						bean = childs.get(0);
						flags[position] = false;
					} else {
						bean = childs.get(1);
						flags[position] = true;
					}
					// The adapter flag and the row tag are updated together so a following row tap
					// opens the newly shown direction.
					stationFlag[position] = bean.getStation_flag();
					view.setTag(bean);
					// Using the other direction's cache means each direction is fetched once per
					// list, unless its request fails.
					final Map<Integer, String> cached = flags[position] ? real_data2 : real_data1;
					StringBuilder sb = new StringBuilder();
					sb.append("<font color='#999999'>").append("开往 ").append("</font>")
						.append("<font color='#3b9ac6'>").append(bean.getEnd_station()).append("</font>");
					travel.setText(Html.fromHtml(sb.toString()));
					StringBuilder sb3 = new StringBuilder();
					sb3.append("<font color='#999999'>").append("离我最近站 ").append("</font>")
						.append("<font color='#DD5858'>").append(bean.getStationname()).append("</font>");
					lately.setText(Html.fromHtml(sb3.toString()));
					String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "station_info_common", "");
					url = url + "&routeid=" + bean.getRouteid() + "&segmentid=" + bean.getSegmentid() + "&stationseq=" + bean.getStationseq();
					// Same fetch-or-cache rendering as in getView, applied to the direction just
					// chosen.
					if (cached.get(position) == null) {
						fh.get(url, new AjaxCallBack<String>() {
							
							@Override
							public void onSuccess(String data) {
								cached.put(position, data);
								try {
									JSONObject obj = new JSONObject(data);
									if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
										JSONArray array = obj.getJSONArray("result");
										if (array.length() > 0) {
											JSONObject object = array.getJSONObject(0);
											if (Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))) {
												StringBuilder sb = new StringBuilder();
												sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
													.append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum") + "站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
												num.setText(Html.fromHtml(sb.toString()));
											} else {
												num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
											}
										}
									} else {
										num.setText(JsonUtil.parseJsonBykey(obj, "message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onFailure(Throwable t, String strMsg) {
							}
						});
					} else {
						try {
							JSONObject obj = new JSONObject(cached.get(position));
							if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
								JSONArray array = obj.getJSONArray("result");
								if (array.length() > 0) {
									JSONObject object = array.getJSONObject(0);
									if (Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))) {
										StringBuilder sb4 = new StringBuilder();
										sb4.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
											.append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum") + "站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
										num.setText(Html.fromHtml(sb4.toString()));
									} else {
										num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
									}
								}
							} else {
								num.setText(JsonUtil.parseJsonBykey(obj, "message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			favor.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes or adds the route by the first direction's routeid; favored[] and
					// the icon change only if the database call did not throw.
					if (favored[position]) {
						try {
							fdb.deleteByWhere(BusFavorRouteBean.class, "routeid='" + String.valueOf(list.get(position).get(0).getRouteid()).replace("'", "''") + "'");
							favored[position] = false;
							favor.setImageResource(R.drawable.bus_route_favor_btn_select_bg);
							showToast(R.string.remove_favor_success);
						} catch (Exception e) {
							showToast(R.string.remove_favor_fail);
						}
					} else {
						try {
							BusFavorRouteBean b = new BusFavorRouteBean();
							b.setRouteid(list.get(position).get(0).getRouteid());
							b.setSegmentid(list.get(position).get(0).getSegmentid());
							b.setSegmentname(list.get(position).get(0).getSegmentname());
							// The brief is the start station followed by the start time; the time
							// is left out when empty or equal to the text "null".
							if (!TextUtils.isEmpty(list.get(position).get(0).getStarttime()) && !"null".equals(list.get(position).get(0).getStarttime())) {
								b.setBrief(list.get(position).get(0).getStart_station() + list.get(position).get(0).getStarttime());
							} else {
								b.setBrief(list.get(position).get(0).getStart_station());
							}
							fdb.save(b);
							favored[position] = true;
							favor.setImageResource(R.drawable.bus_route_favored_btn_select_bg);
							showToast(R.string.add_favor_success);
						} catch (Exception e) {
							showToast(R.string.add_favor_fail);
						}
					}
				}
			});
			
			
			return view;
		}
		
	}
	
	private void show() {
		// Slides the banner in only when it was hidden; the auto-hide timer restarts on each call.
		if (!isShow) {
			near_location_layout.setVisibility(View.VISIBLE);
			near_location_layout.startAnimation(anim_top_in);
		}
		isShow = true;
		// Dropping any pending SHOW_PROGRESS first means repeated calls push the hide back: calls
		// at 0 s and 2 s hide the banner at 5 s.
		handler.removeMessages(SHOW_PROGRESS);
		handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 3000);
	}

	private void hide() {
		// Animates out only when the banner is visible, so a repeated hide does nothing on screen.
		if (isShow) {
			near_location_layout.setVisibility(View.GONE);
			near_location_layout.startAnimation(anim_top_out);
		}
		isShow = false;
	}
	
	private String parseName(String name) {
		// Extracts the route number: the text before the first "-", with every "路" removed, then
		// the last run of digits. "12路-夜班" gives "12", "K1-2" gives "1", and a name with no digits
		// gives null.
		String s = name;
		if (name.contains("-")) {
			s = name.substring(0, name.indexOf("-"));
		}
		String regex = "\\d+";
		String temp = s.replace("路", "");
		Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(temp);
	    String b = null;
	    while (m.find()) {
	        b = m.group();
	    }
	    return b;
	}
	
	/**
	 * 点击切换的回调
	 */
	public interface OnSelectItem {
		/**
		 * Receives 1, 2 or 3 from the three switch buttons.
		 */
		public void onSelect(int type);
	}
	
	/**
	 * Forward geocoding is not used; only reverse lookups are started.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A missing or failed result shows a toast; a non-empty address is still shown even when
		// the error code is set.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未能找到结果");
		}
		if (result != null && !TextUtils.isEmpty(result.getAddress())) {
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#999999'>").append("位置 ").append("</font>")
				.append("<font color='#3b9ac6'>").append(result.getAddress()).append("</font>");
			near_location_text.setText(Html.fromHtml(sb.toString()));
			// Shows the banner, which hides itself three seconds later unless shown again.
			show();
		}
	}
	
}
