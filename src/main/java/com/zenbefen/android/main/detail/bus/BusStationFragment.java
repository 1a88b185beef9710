/*
 * Lets the user look up bus stations by name. Typing in the input sends each change to the
 * module's query_station2 endpoint, and matching stations are shown in a list. The bottom area
 * shows a grid of saved history stations, read through fdb. onCreateView inflates the layout,
 * fills the annotated fields through Injection, styles the views and calls setListener. onResume
 * reloads the history each time the fragment is shown. Picking a suggestion or a history entry
 * opens BusStationDetailListActivity with stationname and stationid extras. The suggestion list
 * and the bottom layout swap visibility, so one is shown while the other is hidden.
 */
package com.zenbefen.android.main.detail.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BusHistoryStationBean;
import com.zenbefen.android.main.bean.BusStationsBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交站名Fragment
 *
 */
public class BusStationFragment extends BaseFragment {
	/**
	 * Every field marked this way is filled by Injection.init in onCreateView and is null before
	 * that call, so listeners and onResume depend on that call having run.
	 */
	@InjectByName
	private LinearLayout bus_station_bottom_layout;
	@InjectByName
	private LinearLayout bus_station_input_layout;
	@InjectByName
	private EditText bus_station_input;
	@InjectByName
	private TextView bus_station_qurey_btn;
	@InjectByName
	private ImageView bus_station_to_map;
	@InjectByName
	private RelativeLayout bus_station_history_layout;
	@InjectByName
	private GridView bus_station_history;
	@InjectByName
	private ListView bus_station_list;
	@InjectByName
	private ImageView bus_station_clear_history_btn;
	@InjectByName
	private View bus_station_space;
	@InjectByName
	private TextView bus_station_declare;
	
	/**
	 * Comes from the first constructor or, when null, from ConfigureUtils.getUiData("realtimeBus")
	 * in onCreateView; it supplies the spacer height, the button colours and the sign used in the
	 * suggestion URL.
	 */
	private ModuleData moduleData;
	private ArrayList<BusStationsBean> station_suggestions;
	/**
	 * Created only in onResume when history rows exist; the history grid's click handler reads
	 * items from it.
	 */
	private StationHistoryAdapter mStationHistoryAdapter;
	/**
	 * Stays null until the first non-empty suggestion response, which is why the list click
	 * handler checks it.
	 */
	private StationSuggestionAdapter mStationSuggestionAdapter;
	

	
	public BusStationFragment(ModuleData moduleData) {
		super();
		this.moduleData = moduleData;
	}
	
	/**
	 * Leaves moduleData null; onCreateView then loads it from configuration.
	 */
	public BusStationFragment() {
		super();
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both adapters inflate their rows with this inflater, so it must be set before any
		// adapter is bound.
		mInflater = inflater;
		
		if(moduleData ==null){
			moduleData  = ConfigureUtils.getUiData("realtimeBus");
		}
		mContentView = inflater.inflate(R.layout.bus_station_2, null);
		// Must run before the field accesses below, which would otherwise hit null views.
		Injection.init(this, mContentView);
		
		// The map icon is shown only when hasMapFun is exactly "1"; INVISIBLE keeps its space in
		// the layout.
		if(ConfigureUtils.hasMapFun.equals("1")){
			bus_station_to_map.setVisibility(View.VISIBLE);
		}else {
			bus_station_to_map.setVisibility(View.INVISIBLE);
		}
		
		LinearLayout.LayoutParams line_params = (LinearLayout.LayoutParams) bus_station_space.getLayoutParams();
		// The spacer height is the module's column height converted through Util.toDip.
		line_params.height = Util.toDip(moduleData.getColumnHeight());
		bus_station_space.setLayoutParams(line_params);
		
		bus_station_qurey_btn.setBackground(getButtonColor());
		
		// With no declare text the view is removed with GONE; otherwise tapping it opens
		// gongjiao_declareurl through ConfigureUtils.gotoDetail.
		if(TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)){
			bus_station_declare.setVisibility(View.GONE);
		}else {
			bus_station_declare.setText(ConfigureUtils.gongjiao_declareinfo);
			if(!TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)){
				bus_station_declare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ConfigureUtils.gotoDetail(mContext, "", "", "", ConfigureUtils.gongjiao_declareurl);
					}
				});
			}
		}
		setListener();
		return mContentView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so rows saved while another screen was open appear on return;
		// with no rows both history views become INVISIBLE and keep their space.
		List<BusHistoryStationBean> station_history = fdb.findAll(BusHistoryStationBean.class);
		if(station_history.size()>0){
			bus_station_history_layout.setVisibility(View.VISIBLE);
			bus_station_history.setVisibility(View.VISIBLE);
			mStationHistoryAdapter = new StationHistoryAdapter(mContext,station_history);
			bus_station_history.setAdapter(mStationHistoryAdapter);
		}else {
			bus_station_history_layout.setVisibility(View.INVISIBLE);
			bus_station_history.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Colour order: the module's button colour, else its nav bar background, else
	 * colorScheme_main. The chosen colour goes to getButtonBgColor as the second drawable, with a
	 * fixed #dddddd drawable as the first.
	 */
	private Drawable getButtonColor(){
		
		int buttonBgColor = ConfigureUtils.colorScheme_main;
		
		if(!Util.isEmpty(moduleData.getButtonBgColor()) ){
			buttonBgColor = Color.parseColor(moduleData.getButtonBgColor());
		}else if(!Util.isEmpty(moduleData.getNavBarBackground()) ){
			buttonBgColor = Color.parseColor(moduleData.getNavBarBackground());
		}
		
		return ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(buttonBgColor));
	}
	
	private void setListener(){
		bus_station_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only input such as "  " trims to empty and hides the list. Other text
				// is sent untrimmed, one request per change.
				if(TextUtils.isEmpty(s.toString().trim())){
					bus_station_list.setVisibility(View.GONE);
					bus_station_bottom_layout.setVisibility(View.VISIBLE);
				}else {
					getStationSuggestions(s.toString());
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		bus_station_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mStationSuggestionAdapter!=null){
					BusStationsBean bean = (BusStationsBean) mStationSuggestionAdapter.getItem(position);
					// Clearing the input fires onTextChanged with empty text, which also hides the
					// list. The detail screen is then started with request code 666.
					bus_station_input.setText("");
					
					bus_station_list.setVisibility(View.GONE);
					bus_station_bottom_layout.setVisibility(View.VISIBLE);
					
					Intent intent = new Intent(getActivity(),BusStationDetailListActivity.class);
					intent.putExtra("stationname", bean.getStationname());
					intent.putExtra("stationid", bean.getStationid());
					startActivityForResult(intent, 666);
				}
				
			}
		});
		
		// Shows a toast when offline or when the trimmed station name is empty.
		bus_station_qurey_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Util.isConnected()){
					showToast(R.string.no_connection);
				}else {
					String station = bus_station_input.getText().toString().trim();
					if(TextUtils.isEmpty(station)){
						showToast("站点名不能为空");
					}
				}
			}
		});
		
		bus_station_to_map.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,BusNearMapActivity.class);
				// The "station" type value tells BusNearMapActivity what kind of map to open.
				intent.putExtra("type", "station");
				startActivity(intent);
			}
		});
		
		bus_station_clear_history_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes a null condition to fdb.deleteByWhere, then hides the history views with
				// GONE rather than the INVISIBLE used in onResume.
				fdb.deleteByWhere(BusHistoryStationBean.class, null);
				bus_station_history.setVisibility(View.GONE);
				bus_station_history_layout.setVisibility(View.GONE);
			}
		});
		
		bus_station_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unlike a suggestion click, this opens the detail screen through the activity
				// without a request code and leaves the input unchanged.
				if(getActivity()!=null){
					BusHistoryStationBean bean = (BusHistoryStationBean) mStationHistoryAdapter.getItem(position);
					Intent intent = new Intent(getActivity(),BusStationDetailListActivity.class);
					intent.putExtra("stationname", bean.getStation());
					intent.putExtra("stationid", bean.getStationid());
					getActivity().startActivity(intent);
				}
			}
		});
	}
	
	/*获取站点名的匹配项，显示数据
	 * */
	private void getStationSuggestions(final String key){
		if(!Util.isConnected()){
			showToast(R.string.no_connection);
		}else {
			String url = "";
			try {
				// The key is URL-encoded as UTF-8 before being appended as the k parameter; an
				// exception here is only logged.
				url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "query_station2", "") + "&k="+ URLEncoder.encode(key, "utf-8");
			} catch (Exception e) {
				Log.d("wuxi", "BusFragment getStationSuggestions e = "+e);
			}
			Log.d("wuxi", "url = "+url);
	    	fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					// An empty response, or one for text no longer in the input, is ignored.
					if(!TextUtils.isEmpty(t) && key.equals(bus_station_input.getText().toString())){
						setStationSuggestions(t);
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// The error toast appears only while still connected, so a failure caused by
					// going offline shows no error toast.
					if(Util.isConnected()){
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}
	
	/**
	 * Expects a JSON array of objects and reads stationid, stationname, blongitude and blatitude
	 * from each. If the JSON is malformed it returns the beans parsed before the error, which may
	 * be none, rather than null.
	 */
	private ArrayList<BusStationsBean> parseStationSuggestions(String data){
		ArrayList<BusStationsBean> list = new ArrayList<BusStationsBean>();
		try {
			JSONArray array = new JSONArray(data);
			int len = array.length();
			for(int i =0;i<len;i++){
				JSONObject obj = array.getJSONObject(i);
				BusStationsBean bean = new BusStationsBean();
				bean.setStationid(JsonUtil.parseJsonBykey(obj, "stationid"));
				bean.setStationname(JsonUtil.parseJsonBykey(obj, "stationname"));
				bean.setBlongitude(JsonUtil.parseJsonBykey(obj, "blongitude"));
				bean.setBlatitude(JsonUtil.parseJsonBykey(obj, "blatitude"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("wuxi", "BusFragment parseStationSuggestions e = "+e);
		}
		return list;
	}
	
	//显示站点匹配列表
	private void setStationSuggestions(String data){
		station_suggestions = parseStationSuggestions(data);
		Log.d("wuxi", "station_suggestions = "+station_suggestions);
		// An empty result hides the list and shows the bottom layout.
		if(station_suggestions!=null && station_suggestions.size()>0){
			// While suggestions are visible the bottom layout is INVISIBLE, keeping its space; the
			// list is removed with GONE when there are no results.
			bus_station_bottom_layout.setVisibility(View.INVISIBLE);
			bus_station_list.setVisibility(View.VISIBLE);
			mStationSuggestionAdapter = new StationSuggestionAdapter(station_suggestions);
			bus_station_list.setAdapter(mStationSuggestionAdapter);
		}else {
			bus_station_list.setVisibility(View.GONE);
			bus_station_bottom_layout.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Lays history stations out as grid cells. Each cell's width is a quarter of Variable.WIDTH
	 * after subtracting 30dp; for example, a width of 1080 at density 3 gives (1080 - 90) / 4 =
	 * 247 with integer division.
	 */
	private class StationHistoryAdapter extends BaseAdapter{
		
		private List<BusHistoryStationBean> list;
		private int width;
		
		public StationHistoryAdapter(Context context,List<BusHistoryStationBean> list) {
			super();
			this.list = list;
			width = (Variable.WIDTH -Util.dip2px(context,30.0F))/4;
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
			// Item ids are not used; both click handlers look items up by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled row's holder so findViewById runs only once per inflated row.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bus_history_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.history_item_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			BusHistoryStationBean bean = list.get(position);
			// The fixed width is set on every bind, because a recycled row may come from any
			// position.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
			holder.name.setLayoutParams(params);
			holder.name.setGravity(Gravity.CENTER);
			String station = bean.getStation();
			// Names longer than four characters are cut to their first four, so "abcdef" shows as
			// "abcd"; a null station name would throw here.
			if(station.length()<=4){
				holder.name.setText(station);
			}else {
				holder.name.setText(station.substring(0, 4));
			}
			return convertView;
		}
	}
	
	
	/**
	 * Wraps the list built by setStationSuggestions and shows only each station's name.
	 */
	private class StationSuggestionAdapter extends BaseAdapter{
		
		private ArrayList<BusStationsBean> list;
		
		public StationSuggestionAdapter(ArrayList<BusStationsBean> list) {
			super();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bus_suggestion_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.bus_list_item_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			BusStationsBean bean = list.get(position);
			holder.name.setText(bean.getStationname());
			return convertView;
		}
		
	}
	
	/**
	 * Shared by both adapters, since each row shows a single name TextView.
	 */
	static class ViewHolder{
		TextView name;
	}
	
}
