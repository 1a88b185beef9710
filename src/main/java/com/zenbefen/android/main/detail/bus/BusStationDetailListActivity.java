/*
 * Shows every bus route that passes through a named stop, where one stop name may stand for
 * several station ids sharing that name. onCreate reads the name and comma-separated ids from the
 * Intent, sets the favorite icon from the local database, records a history entry and posts
 * GET_DATA to the handler. The handler then drives getData (HTTP request), parseData (builds route
 * lists and per-id groups) and SET_ITEM_DATA (narrows the routes to one id picked in the filter
 * list). Each route row can switch between two direction beans and loads real-time arrival text,
 * caching replies in real_data1 and real_data2, which refresh and filter changes clear.
 */
package com.zenbefen.android.main.detail.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BusFavorStationBean;
import com.zenbefen.android.main.bean.BusHistoryStationBean;
import com.zenbefen.android.main.bean.BusStationDetailBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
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
 * The annotation silences the lint hint about the Integer-keyed HashMaps real_data1 and
 * real_data2.
 */
@SuppressLint("UseSparseArrays")
public class BusStationDetailListActivity extends BaseSimpleActivity {

	/**
	 * Handler message codes: GET_DATA starts the request, PARSE_DATA carries the response body in
	 * obj, SET_ITEM_DATA carries the chosen station id in obj.
	 */
	private static final int GET_DATA = 0;
	private static final int PARSE_DATA = 1; 
	private static final int SET_ITEM_DATA = 2;
	private LinearLayout mRequestLayout;
	private LinearLayout mFailedLayout;
	/**
	 * These injected views are only used after Injection.init(this) in onCreate, and setListeners
	 * is called after that line.
	 */
	@InjectByName
	private XListView list_view;
	@InjectByName
	private ListView bus_station_filter_list;
	@InjectByName
	private ImageView bus_station_filter_btn;
	@InjectByName
	private TextView bus_station_filter_name;

	private MyFilterAdapter mFilterAdapter;
	private MyStationAdapter mStationAdapter;
	/**
	 * Tracks whether the filter list is visible; show and hide are its only writers, so both
	 * toggles and the fling handler stay in step with the view.
	 */
	private boolean isShow=false;
	/**
	 * One inner list per route, in response order; the inner list holds that route's station
	 * beans, and the row adapter treats index 0 and 1 as the two directions.
	 */
	private ArrayList<ArrayList<BusStationDetailBean>> list;
	private ModuleData moduleData;
	/**
	 * Maps each remaining station id to the beans carrying that id; parseData drops ids that match
	 * no bean.
	 */
	private HashMap<String, ArrayList<BusStationDetailBean>> datas;
	private String station_id;//用来获取数据
	private String station_name;
	/**
	 * Comma-split ids from the Intent, pruned by parseData to those present in the response; the
	 * filter list shows one row per entry.
	 */
	private ArrayList<String> stationIds;
	private ArrayList<String> routeIds;
	private ImageView favorImageView;
	/**
	 * Mirrors whether a favorite row exists for the whole station_id string; only onCreate and
	 * onMenuClick change it.
	 */
	private boolean favored;
	/**
	 * Each route's segmentname2 followed by "、", e.g. "1路、5路、"; onMenuClick cuts the last
	 * separator off to get "1路、5路" as the favorite brief.
	 */
	private String segmentNames="";
	/**
	 * Raw station_info_common replies keyed by row position, real_data1 for the first direction
	 * bean and real_data2 for the second.
	 */
	private Map<Integer, String> real_data1 = new HashMap<Integer, String>();
	private Map<Integer, String> real_data2 = new HashMap<Integer, String>();
	private final int MENU_FAVER = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sign of this module data forms the "moduleapi_" key of every URL built here, so it
		// must be set before getData or any getView runs.
		moduleData = ConfigureUtils.getConfigureSignData("gongjiao");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		favorImageView=(ImageView) actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
		View convertView=getLayoutInflater().inflate(R.layout.bus_station_detail_list,null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);

		Injection.init(this);
		list_view.init(0, 0);

		mRequestLayout=(LinearLayout) findViewById(R.id.request_layout);
		mFailedLayout=(LinearLayout) findViewById(R.id.loading_failure_layout);
		// Must follow Injection.init and the findViewById calls, because setListeners calls
		// setters on these views directly.
		setListeners();

		Intent i = this.getIntent();
		station_name=i.getStringExtra("stationname");
		station_id=i.getStringExtra("stationid");
		if(!TextUtils.isEmpty(station_name)){
			actionBar.setTitle(station_name);
		}

		if(!TextUtils.isEmpty(station_id)){
			// The lookup matches the full id string, so "101,205" and "101" count as different
			// favorites.
			List<BusFavorStationBean> favors = fdb.findAllByWhere(BusFavorStationBean.class, "stationid='"+escapeSql(station_id)+"'");
			if(favors.size()>0){
				favorImageView.setImageResource(R.drawable.favor_selector_selected);
				favored=true;
			}else{
				favorImageView.setImageResource(R.drawable.favor_selector);
				favored=false;
			}
			// For example "101,205" gives stationIds [101, 205]; each becomes a candidate filter
			// row after parseData.
			String[] ids=station_id.split(",");
			stationIds = new ArrayList<String>(Arrays.asList(ids));//将同名站id赋值
			// The request is posted, not run inline, so it starts on the main looper after
			// onCreate returns.
			handler.sendEmptyMessage(GET_DATA);

			// History is deduplicated by name, not id: a name already stored is not saved again
			// even if its ids differ.
			List<BusHistoryStationBean> histories = fdb.findAllByWhere(BusHistoryStationBean.class, "station='"+escapeSql(station_name)+"'");
			if (histories.size()==0) {
				BusHistoryStationBean h = new BusHistoryStationBean();
				h.setStation(station_name);
				h.setStationid(station_id);
				fdb.save(h);
			}
		}else{
			// Without an id there is nothing to request, so the screen closes.
			showToast(R.string.load_failure);
			finish();
		}
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		// Menu id -2 closes the screen; MENU_FAVER toggles the favorite for the current id string.
		switch (mid) {
		case -2:
			finish();
			break;
		case MENU_FAVER:
			if(favored){
				try {
					// Deletes every favorite row with this exact id string; if the delete throws,
					// the icon and favored stay unchanged.
					fdb.deleteByWhere(BusFavorStationBean.class, "stationid='"+escapeSql(station_id)+"'");
					favorImageView.setImageResource(R.drawable.favor_selector);
					favored=false;
					showToast(R.string.remove_favor_success);
				} catch (Exception e) {
					showToast(R.string.remove_favor_fail);
				}
			}else{
				try {
					BusFavorStationBean b = new BusFavorStationBean();
					b.setStationid(station_id);
					b.setStationname(station_name);
					// Before parseData has filled segmentNames, lastIndexOf returns -1, substring
					// throws, and the catch shows the add-failure toast without saving.
					b.setBrief(segmentNames.substring(0, segmentNames.lastIndexOf("、")));
					fdb.save(b);
					favorImageView.setImageResource(R.drawable.favor_selector_selected);
					favored=true;
					showToast(R.string.add_favor_success);
				} catch (Exception e) {
					showToast(R.string.add_favor_fail);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Built as a field, so it binds to the main thread's looper; all three steps therefore run on
	 * the UI thread and may touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DATA:
				getData();
				break;
			case PARSE_DATA:
				// msg.obj+"" turns a null body into the text "null", which JSONArray rejects, so
				// parseData takes its failure branch.
				parseData(msg.obj+"");
				break;
			case SET_ITEM_DATA:
				String id= msg.obj+"";
				ArrayList<ArrayList<BusStationDetailBean>> items= new ArrayList<ArrayList<BusStationDetailBean>>();
				int len = list.size();

				// Keeps every route that contains the chosen station id. A route is added once, even
				// when several of its beans match.
				for(int i=0;i<len;i++){
					ArrayList<BusStationDetailBean> l = list.get(i);	
					int size =l.size();
					for(int j=0;j<size;j++){
						BusStationDetailBean b = l.get(j);
						if(id.equals(b.getStationid())){
							items.add(l);
							break;
						}
					}
				}
				// Caches are keyed by row position and positions change when the route list is
				// narrowed, so both are emptied before rows are bound again.
				real_data1.clear();
				real_data2.clear();
				// The existing adapter is reused when present; setList also resets flags so every
				// row starts on its first direction.
				if(mStationAdapter==null){
					mStationAdapter = new MyStationAdapter(items);
					list_view.setAdapter(mStationAdapter);
				}else{
					mStationAdapter.setList(items);
					mStationAdapter.notifyDataSetChanged();
				}
				// Closes the filter list once a station id has been chosen.
				hide();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	private void setListeners(){

		mFailedLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFailedLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				// Retrying repeats the whole GET_DATA, PARSE_DATA path from scratch.
				handler.sendEmptyMessage(GET_DATA);
			}
		});
		bus_station_filter_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isShow){
					hide();
				}else{
					show();
				}
			}

		});
		bus_station_filter_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isShow){
					hide();
				}else{
					show();
				}
			}
		});
		list_view.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing both caches makes every row fetch fresh real-time text after the
				// pull-to-refresh.
				real_data1.clear();
				real_data2.clear();
				handler.sendEmptyMessage(GET_DATA);
			}

			@Override
			public void onLoadMore() {

			}
		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below 2 are ignored; rows from 2 on are route rows whose tag is the
				// bean set in MyStationAdapter.getView.
				if(position-2>=0){
					BusStationDetailBean bean = (BusStationDetailBean) view.getTag();
					TextView name= (TextView) view.findViewById(R.id.bus_item_line_name);
					TextView type= (TextView) view.findViewById(R.id.bus_item_line_type);
					Intent i = new Intent(BusStationDetailListActivity.this, BusLineDetailListActivity.class);
					i.putExtra("routeid", bean.getRouteid());
					// The extra named "stationname" carries the route's segment name, not the stop
					// name.
					i.putExtra("stationname", bean.getSegmentname());
					startActivity(i);
				}
					
			}
		});

		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling hides the filter list so it does not cover the scrolling rows.
				if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					if(isShow){
						hide();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		bus_station_filter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// mFilterAdapter stays null until a parse succeeds; its getItem returns the
				// station id string that SET_ITEM_DATA matches against.
				if(mFilterAdapter != null){
					Message msg = new Message();
					msg.what = SET_ITEM_DATA;
					msg.obj = mFilterAdapter.getItem(position);
					handler.sendMessage(msg);
				}
			}
		});

	}

	
	private void getData() {
		// Being offline only shows a toast; the request is still sent, and its failure path shows
		// the retry layout.
		if(!Util.isConnected()){
			showToast(R.string.no_connection);
		}
		String url = "";
		try {
			// URLEncoder turns "101,205" into "101%2C205"; if encoding throws, url stays "" and
			// that empty URL is still requested.
			url = 	ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign() , "station", "")
					+ "&stationid=" + URLEncoder.encode(station_id, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		fh.get(url, new  AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("wuxi", "t = " + t);
				// The refresh header stops and its time is set to the raw epoch millis as text;
				// parsing is deferred to the handler through PARSE_DATA.
				list_view.stopRefresh();
				list_view.setRefreshTime(System.currentTimeMillis() + "");
				Message msg=new Message();
				msg.what =PARSE_DATA ;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// The error toast shows only when connected, since getData already showed
				// no_connection otherwise.
				if(Util.isConnected()){
					showToast(R.string.error_connection);
				}
				list_view.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				mFailedLayout.setVisibility(View.VISIBLE);
			}

		});
	}
	
	private void show() {
		bus_station_filter_list.setVisibility(View.VISIBLE);
		isShow=true;
	}

	private void hide() {
		bus_station_filter_list.setVisibility(View.GONE);
		isShow=false;
	}

	private void parseData(String data) {
		// Only an exact "[]" body means no routes and closes the screen with a toast; any other
		// body, even "[ ]", goes to JSON parsing.
		if ("[]".equals(data)) {
			showToast("无线路信息");
			finish();
		}else{
			try {
				// All parse state is rebuilt each time, so a refresh replaces routes, names and
				// groups instead of appending to them.
				routeIds = new ArrayList<String>();
				segmentNames="";
				list = new ArrayList<ArrayList<BusStationDetailBean>>();
				ArrayList<BusStationDetailBean> items= new ArrayList<BusStationDetailBean>();
				JSONArray arr = new JSONArray(data);
				int len = arr.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = arr.getJSONObject(i);
					// Each element is one route holding segmentname2, routeid and a "station"
					// array; a missing "station" throws and lands in the catch.
					JSONArray array = obj.getJSONArray("station");
					segmentNames+=JsonUtil.parseJsonBykey(obj, "segmentname2")+"、";
					routeIds.add(JsonUtil.parseJsonBykey(obj, "routeid"));
					ArrayList<BusStationDetailBean> beans =new ArrayList<BusStationDetailBean>();
					int l = array.length();
					for (int j = 0; j < l; j++) {
						JSONObject object = array.getJSONObject(j);
						BusStationDetailBean bean = new BusStationDetailBean();
						// The segment name comes from the outer route object, while the other
						// fields come from each station object.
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
						beans.add(bean);
						// items flattens the beans of every route so they can be grouped by
						// station id below.
						items.add(bean);
					}
					list.add(beans);
				}
				// A new adapter is built on every parse, which also resets flags; SET_ITEM_DATA's
				// setList branch only applies to later filter choices.
				mStationAdapter = new MyStationAdapter(list);
				list_view.setAdapter(mStationAdapter);
				list_view.setPullLoadEnable(false);

				datas = new HashMap<String, ArrayList<BusStationDetailBean>>();

				// Example: stationIds [101, 205], with beans for 101 in routes A and B and none
				// for 205, gives datas {101: [A bean, B bean]}; 205 is removed below and the
				// header shows 1 station.
				for (String id : stationIds) {
					ArrayList<BusStationDetailBean> temps = new ArrayList<BusStationDetailBean>();
					for (BusStationDetailBean b : items) {
						if (id.equals(b.getStationid())) {
							temps.add(b);
						}
					}
					datas.put(id, temps);
				}

				// Empty ids are collected first and removed after the loop, since removing from
				// stationIds while iterating it would throw ConcurrentModificationException.
				ArrayList<String> ids = new ArrayList<String>();
				for (String id : stationIds) {
					if (datas.get(id).size() == 0) {
						datas.remove(id);
						ids.add(id);
					}
				}
				stationIds.removeAll(ids);
				StringBuilder sb=new StringBuilder();
				sb.append("<font color='#999999'>")
				.append("共有 ")
				.append("</font>")
				.append("<font color='#DD5858'>")
				.append(stationIds.size())
				.append("</font>")
				.append("<font color='#999999'>")
				.append(" 个同名站点")
				.append("</font>");
				bus_station_filter_name.setText(Html.fromHtml(sb.toString()));
				// The filter adapter keeps references to datas and stationIds, so both must stay
				// unchanged while it is shown.
				mFilterAdapter = new MyFilterAdapter(datas, stationIds);
				bus_station_filter_list.setAdapter(mFilterAdapter);

				list_view.setVisibility(View.VISIBLE);
				mRequestLayout.setVisibility(View.GONE);
				mFailedLayout.setVisibility(View.GONE);

			} catch (Exception e) {
				showToast(R.string.load_failure);
				mRequestLayout.setVisibility(View.GONE);
				mFailedLayout.setVisibility(View.VISIBLE);
				Log.d("wuxi", "BusStationDetailListActivity parseData() e = " + e);
			}
		}
	}

	/**
	 * One row per route; each row shows one of its beans, chosen by flags[position], and reads
	 * real-time text from the cache for that choice.
	 */
	private class MyStationAdapter extends BaseAdapter {
		private ArrayList<ArrayList<BusStationDetailBean>> list;
		/**
		 * Sized from the list given to the constructor or to setList. The array is indexed by row position.
		 */
		private boolean[] flags;//记录反向路数,true表示第二条路

		public MyStationAdapter(
				ArrayList<ArrayList<BusStationDetailBean>> list) {
			super();
			this.list = list;
			flags= new boolean[list.size()];
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so row data is reached through the view tag set in getView instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		public void setList(ArrayList<ArrayList<BusStationDetailBean>> list) {
			this.list = list;
			flags= new boolean[list.size()];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=getLayoutInflater().inflate(R.layout.bus_near_list_item, null);
			final TextView name= (TextView) view.findViewById(R.id.bus_item_line_name);
			final TextView type= (TextView) view.findViewById(R.id.bus_item_line_type);
			final TextView travel= (TextView) view.findViewById(R.id.bus_item_travel);
			final TextView lately= (TextView) view.findViewById(R.id.bus_item_lately_station);
			final TextView num= (TextView) view.findViewById(R.id.bus_item_station_num);
			final ImageView reverse= (ImageView) view.findViewById(R.id.bus_item_reverse_btn);
			ImageView favor= (ImageView) view.findViewById(R.id.bus_item_favor_btn);
			favor.setVisibility(View.GONE);


			final ArrayList<BusStationDetailBean> childs = list.get(position);
			// flags[position] false shows childs[0], true shows childs[1]; only the reverse click
			// sets it to true.
			BusStationDetailBean bean = childs.get(flags[position] ? 1 : 0);
			// The cache matches the shown bean so the two directions never share a cached reply.
			final Map<Integer, String> cache = flags[position] ? real_data2 : real_data1;
			view.setTag(bean);
			String s = bean.getSegmentname();
			travel.setTextColor(0xff666666);
			travel.setText(bean.getStart_station()+" - "+bean.getEnd_station());
			// A literal "null" start time is handled like an empty one and hides the line.
			if(!TextUtils.isEmpty(bean.getStarttime())&&!"null".equals(bean.getStarttime())){
				lately.setVisibility(View.VISIBLE);
				lately.setTextColor(0xffBBBBBB);
				lately.setText("首末班车："+bean.getStart_station()+bean.getStarttime());
			}else{
				lately.setVisibility(View.INVISIBLE);
			}
			// Names longer than 4 characters also appear in full in type; parseName shows the
			// number, e.g. "K12路-A" to "K12" to "12".
			if(s.length()>4){
				name.setText(parseName(s));
				type.setText(s);
			}else{
				name.setText(parseName(s));
				type.setVisibility(View.GONE);
			}

			//判断是否具有反向路数
			if(1 == childs.size()){
				reverse.setVisibility(View.INVISIBLE);
			}else if(2 == childs.size()){
				reverse.setVisibility(View.VISIBLE);
			}


			String url = "";
			url = 	ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign() , "station_info_common", "")
					+ "&routeid=" + bean.getRouteid()
					+ "&segmentid=" + bean.getSegmentid()
					+ "&stationseq=" + bean.getStationseq();
			// The shown direction's real-time info is fetched once per position, then read from
			// the cache on later getView calls until a refresh.
			if(cache.get(position) == null){
				fh.get(url, new  AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						cache.put(position, t);
						try {
							JSONObject obj = new JSONObject(t);
							// An empty "message" means data sits in result[0]; with no near_des
							// the text becomes stationnum plus "站," plus distance, otherwise
							// near_des is shown as HTML.
							if(TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))){
								JSONArray array = obj.getJSONArray("result");
								if(array.length()>0){
									JSONObject object = array.getJSONObject(0);
									if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
										StringBuilder sb=new StringBuilder();
										sb.append("<font color='#999999'>")
										.append("最近一班车距离 ")
										.append("</font>")
										.append("<font color='#DD5858'>")
										.append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,")
										.append(JsonUtil.parseJsonBykey(object, "distance"))
										.append("</font>");
										num.setText(Html.fromHtml(sb.toString()));
									}else{
										num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
									}
								}
							}else{
								num.setText(JsonUtil.parseJsonBykey(obj, "message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed request leaves num as laid out and the cache unset, so the next
					// bind of this position tries again.
					@Override
					public void onFailure(Throwable t, String strMsg) {
					}

				});	
			}else{
				try {
					JSONObject obj = new JSONObject(cache.get(position));
					if(TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))){
						JSONArray array = obj.getJSONArray("result");
						if(array.length()>0){
							JSONObject object = array.getJSONObject(0);
							if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
								StringBuilder sb=new StringBuilder();
								sb.append("<font color='#999999'>")
								.append("最近一班车距离 ")
								.append("</font>")
								.append("<font color='#DD5858'>")
								.append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,")
								.append(JsonUtil.parseJsonBykey(object, "distance"))
								.append("</font>");
								num.setText(Html.fromHtml(sb.toString()));
							}else{
								num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
							}
						}
					}else{
						num.setText(JsonUtil.parseJsonBykey(obj, "message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Flips flags[position] and redraws this row in place without notifyDataSetChanged;
			// the flag persists, so later binds of this position show the same direction.
			reverse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BusStationDetailBean bean=null;
					if(flags[position]){
						bean = childs.get(0);
						flags[position]=false;
					}else{
						bean = childs.get(1);
						flags[position]=true;
					}
					// The cache is picked after the flip so it matches the newly shown bean.
					final Map<Integer, String> cache = flags[position] ? real_data2 : real_data1;
					travel.setTextColor(0xff666666);
					travel.setText(bean.getStart_station()+" - "+bean.getEnd_station());
					if(!TextUtils.isEmpty(bean.getStarttime())&&!"null".equals(bean.getStarttime())){
						lately.setVisibility(View.VISIBLE);
						lately.setTextColor(0xffBBBBBB);
						lately.setText("首末班车："+bean.getStart_station()+bean.getStarttime());
					}else{
						lately.setVisibility(View.INVISIBLE);
					}

					String url = "";
					url = 	ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign() , "station_info_common", "")
							+ "&routeid=" + bean.getRouteid()
							+ "&segmentid=" + bean.getSegmentid()
							+ "&stationseq=" + bean.getStationseq();
					// Each direction's cache is keyed by position alone.
					if(cache.get(position) == null){
						fh.get(url, new  AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								cache.put(position, t);
								try {
									JSONObject obj = new JSONObject(t);
									if(TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))){
										JSONArray array = obj.getJSONArray("result");
										if(array.length()>0){
											JSONObject object = array.getJSONObject(0);
											if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
												StringBuilder sb=new StringBuilder();
												sb.append("<font color='#999999'>")
												.append("最近一班车距离 ")
												.append("</font>")
												.append("<font color='#DD5858'>")
												.append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,")
												.append(JsonUtil.parseJsonBykey(object, "distance"))
												.append("</font>");
												num.setText(Html.fromHtml(sb.toString()));
											}else{
												num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
											}
										}
									}else{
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
					}else{
						try {
							JSONObject obj = new JSONObject(cache.get(position));
							if(TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))){
								JSONArray array = obj.getJSONArray("result");
								if(array.length()>0){
									JSONObject object = array.getJSONObject(0);
									if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
										StringBuilder sb=new StringBuilder();
										sb.append("<font color='#999999'>")
										.append("最近一班车距离 ")
										.append("</font>")
										.append("<font color='#DD5858'>")
										.append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,")
										.append(JsonUtil.parseJsonBykey(object, "distance"))
										.append("</font>");
										num.setText(Html.fromHtml(sb.toString()));
									}else{
										num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
									}
								}
							}else{
								num.setText(JsonUtil.parseJsonBykey(obj, "message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			return view;
		}
	}
	/**
	 * One row per remaining station id, listing the route names that stop there; getItem returns
	 * the id string.
	 */
	private class MyFilterAdapter extends BaseAdapter{
		private HashMap<String, ArrayList<BusStationDetailBean>> map;
		private ArrayList<String> list;

		public MyFilterAdapter(
				HashMap<String, ArrayList<BusStationDetailBean>> map,
				ArrayList<String> list) {
			super();
			this.map = map;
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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=getLayoutInflater().inflate(R.layout.bus_station_detail_filter_list_item, null);
			LinearLayout layout=(LinearLayout) view.findViewById(R.id.bus_station_filter_item_layout);
			TextView name= (TextView) view.findViewById(R.id.bus_station_filter_item_name);
			TextView route= (TextView) view.findViewById(R.id.bus_station_filter_item_route);
			ImageView mapbtn= (ImageView) view.findViewById(R.id.bus_station_filter_item_map);
			// Even positions get a white background and odd ones a light grey, giving striped
			// rows.
			if(position%2==0){
				layout.setBackgroundColor(Color.WHITE);
			}else{
				layout.setBackgroundColor(0xfff7f7f7);
			}

			name.setText(station_name);
			String id = list.get(position);
			String s ="";
			// parseData removed ids with no beans, so map.get(id) is non-empty here; e.g. "1路" and
			// "5路" build "1路、5路、" and then show "1路、5路".
			for (BusStationDetailBean b : map.get(id)) {
				s += b.getSegmentname()+"、";
			}
			map.get(id).get(0).getBlatitude();
			map.get(id).get(0).getBlongitude();
			route.setText(s.substring(0, s.lastIndexOf("、")));

			mapbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			return view;
		}
	}

	/**
	 * Keeps the text before the first "-", removes every "路" and returns the last run of digits,
	 * or null when there is none, such as for a name starting with "-".
	 */
	private String parseName(String name){
		String regEx="\\d+";
		String  s;
		if(name.contains("-")){
			s = name.substring(0, name.indexOf("-"));
		}else{
			s = name;
		}
		String temp = s.replace("路", "");
		String b = null;
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(temp);
		// Each match overwrites b, so the last digit run wins: "3快5" gives "5".
		while (m.find()){
			b = m.group();
		}
		return b;

	}
}
