/*
 * Shows the bus ticket search results for a start and end station on one day, with a day switcher
 * above the list and station pickers below it. onCreate builds the views, fetches the
 * start-station list and registers a receiver. onStart starts the first load after a short delay.
 * onLoadMore builds the query URL from startpoint, endpoint, currentdate and an offset, may show a
 * cached copy, then fetches from the network. Changing the day, picking a start station in the
 * popup, or picking an end station on another screen that answers by broadcast all go through
 * startSrarch to reload the list.
 */
package com.zenbefen.android.main.busticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.BusTicketListAdapter;
import com.zenbefen.android.main.adapter.BusTicketListPopAdapter;
import com.zenbefen.android.main.bean.BusTicketResultBean;
import com.zenbefen.android.main.bean.BusTicketTypeBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;

public class BusTicketResultActivity extends BaseSimpleActivity implements DataLoadListener, ModuleBackEvent,View.OnClickListener{
	/**
	 * Holds open instances: onCreate adds each one, onDestroy removes it, and
	 * clearbusticketActivities finishes every entry.
	 */
	public static ArrayList<BaseSimpleActivity> busticketActivities = new ArrayList<BaseSimpleActivity>();
	/**
	 * Intent extra keys: STARTPOINT and ENDPOINT carry station names, and STARTDATE carries a
	 * Serializable Date.
	 */
	public static final String STARTPOINT="STARTPOINT";
	public static final String ENDPOINT="ENDPOINT";
	public static final String STARTDATE="STARTDATE";
	private ModuleData moduleData;
	private RelativeLayout mContentView;
	private LayoutInflater mInflater;
	private ListViewLayout listViewLayout;
	private BusTicketListAdapter adapter;
	private BusTicketListPopAdapter startAdapter;
	private BusTicketListPopAdapter endAdapter;
	private LinearLayout busticket_start_rl,busticket_end_rl;
	private TextView busticket_start_tv,busticket_end_tv;
	/**
	 * Code of the start station picked in the popup, passed to the popup adapter; it stays empty
	 * until a row is tapped.
	 */
	private String startPointId="";
	private String endPointId="";
	private ArrayList<BusTicketTypeBean> startlist=new ArrayList<BusTicketTypeBean>();
	private ArrayList<BusTicketTypeBean> endlist=new ArrayList<BusTicketTypeBean>();
	/**
	 * Station names sent as rst_name and dst_name in the query and shown in the title as "start 至
	 * end".
	 */
	private String startpoint="";
	private String endpoint="";
	/**
	 * Non-null only while the start popup exists; the dismiss listener sets it back to null, and
	 * getstartpop uses that as an open or closed toggle.
	 */
	private PopupWindow startpop;
	private PopupWindow endpop;
	private ImageView busticket_start_iv,busticket_end_iv;
	private View startpop_view,endpop_view;
	private ImageView calendar_left_arrow;
	private TextView calendar_month_year_textview;
	private ImageView calendar_right_arrow;
	/**
	 * Becomes true once cached or network rows have been shown, so later onStart calls skip the
	 * delayed automatic load.
	 */
	private boolean dataIsInView=false;
	private SimpleDateFormat formatter ;
	private SimpleDateFormat formatter2;
	/**
	 * Day being queried: it comes from the STARTDATE extra or falls back to now, and the arrows
	 * move it one day at a time.
	 */
	private Date currentdate;
	private MyBroadcastReciver mMyBroadcastReciver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater=getLayoutInflater();
		moduleData = ConfigureUtils.getUiData("bus_ticket");
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this line would throw.
		startpoint=getIntent().getExtras().getString(STARTPOINT);
		endpoint=getIntent().getExtras().getString(ENDPOINT);
		mContentView=(RelativeLayout)mInflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(Color.parseColor("#eeeeee"));
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		setContentView(mContentView);
		mRequestLayout=(LinearLayout)mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout=(LinearLayout)mContentView.findViewById(R.id.loading_failure_layout);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		initTopView(mContentView);
		initBottomView(mContentView);
		listViewLayout=new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(60));
		listViewLayout.setListLoadCall(this);
		adapter=new BusTicketListAdapter(mContext);
		listViewLayout.setAdapter(adapter);
		listViewLayout.setEmptyText("没有相关车票信息");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Loading more starts off; a network page of 20 or more rows turns it on.
		listViewLayout.getListView().setPullLoadEnable(false);
		android.widget.RelativeLayout.LayoutParams listpar=new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The list is inserted at index 0, behind the day bar and the station bar, and the top
		// margin of 36 density units keeps its first row clear of the day bar.
		listpar.setMargins(0, (int)(Variable.DESITY*36), 0, 0);
		mContentView.addView(listViewLayout,0,listpar);
		busticketActivities.add(this);
		initActionBar();
		// Fills startlist asynchronously; until it arrives, opening the start popup only shows a
		// toast.
		loadDeparture();
		registerBroadcast();
	}
	
	private void initTopView(RelativeLayout contentView){
		LinearLayout mTopView=(LinearLayout)mInflater.inflate(R.layout.busticket_reultlist_top, null);
		calendar_left_arrow=(ImageView)mTopView.findViewById(com.alsavo.lib.R.id.calendar_left_arrow);
		calendar_month_year_textview=(TextView)mTopView.findViewById(com.alsavo.lib.R.id.calendar_month_year_textview);
		calendar_right_arrow=(ImageView)mTopView.findViewById(com.alsavo.lib.R.id.calendar_right_arrow);
		calendar_left_arrow.setOnClickListener(this);
		calendar_right_arrow.setOnClickListener(this);
		formatter = new SimpleDateFormat("MM月dd日 E");
		formatter2 = new SimpleDateFormat("yyyy-MM-dd");
		currentdate=(Date)getIntent().getSerializableExtra(STARTDATE);
		if(currentdate==null){
			currentdate=new Date();
		}
		// When the default locale renders the weekday as 周X, the replace turns it into 星期X, so 周三
		// becomes 星期三.
		calendar_month_year_textview.setText(formatter.format(currentdate).replace("周", "星期"));
		contentView.addView(mTopView);
	}
	
	/**
	 * Calendar.add rolls over months and years, so adding 1 to a month's last day gives the next
	 * month's first day. There is no lower bound, so past days can be chosen; deleteDB then drops
	 * their cache.
	 */
	private void changeDay(int value){
		Calendar cal=Calendar.getInstance();
		cal.setTime(currentdate);
		cal.add(cal.DATE, value);
		currentdate=cal.getTime();
		calendar_month_year_textview.setText(formatter.format(currentdate).replace("周", "星期"));
		startSrarch();
	}
	
	private void initBottomView(RelativeLayout mContentView){
		LinearLayout mBottomView=(LinearLayout)mInflater.inflate(R.layout.busticket_reultlist_bottom, null);
		busticket_start_rl=(LinearLayout)mBottomView.findViewById(R.id.busticket_start_rl);
		busticket_start_tv=(TextView)mBottomView.findViewById(R.id.busticket_start_tv);
		busticket_start_iv=(ImageView)mBottomView.findViewById(R.id.busticket_start_iv);
		busticket_end_rl=(LinearLayout)mBottomView.findViewById(R.id.busticket_end_rl);
		busticket_end_tv=(TextView)mBottomView.findViewById(R.id.busticket_end_tv);
		busticket_end_iv=(ImageView)mBottomView.findViewById(R.id.busticket_end_iv);
		// The station bar spans the full screen width, is 40 density units tall and is pinned to
		// the bottom.
		android.widget.RelativeLayout.LayoutParams bottompar=new android.widget.RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.DESITY*40));
		bottompar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mContentView.addView(mBottomView, bottompar);
		busticket_start_rl.setOnClickListener(this);
		busticket_end_rl.setOnClickListener(this);
	}
	
	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle(startpoint+" 至 "+endpoint);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// Only menu id -2 is handled; it calls left2Right, and other ids do nothing.
		case -2:
			this.left2Right();
			break;

		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Runs on every onStart until some data has been shown, so a screen that returns before
		// its first load finishes tries again after 500 ms.
		if(!dataIsInView){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 500);
		}
		if(mContentView != null)
			ConfigureUtils.addIngoreView(mContentView);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		// The adapter is read back from the list layout that was passed in, so the method works on
		// whatever layout calls it.
		BusTicketListAdapter adapter = (BusTicketListAdapter) xListLayout.getAdapter();
		if (adapter != null) {
			// A refresh asks from row 0; loading more continues after the rows already held. For
			// example, 20 rows shown gives offset=20 with count=20.
			int offset= 0;
			if (!isRefresh) {
				offset= adapter.getCount();
			}
			adapter.setEndStation(endpoint);
			// The full URL is also the cache key, so the same route, date and offset always map to
			// the same cached entry.
			String url=ConfigureUtils.getModuleDataUrl("moduleapi_chuxing", "bus_query", "")
					+"&count=20&rst_name="+startpoint+"&dst_name="+endpoint+"&drive_date="+formatter2.format(currentdate)+"&offset="+offset;
			// Runs before the cache lookup, so a query for an earlier day can't show stale cached
			// rows.
			deleteDB(url);
			// The cache is read only on a refresh with an empty list, as on first load; otherwise
			// the rows on screen stay until the network reply.
			if(isRefresh && adapter.getCount() == 0){
				DBListBean bean = Util.find(fdb, DBListBean.class, url);
				if(bean!=null){
					ArrayList<BusTicketResultBean> ticketlist = parseDate(bean.getData());
				    adapter.clearData();
					xListLayout.showRefreshProgress((int) (Variable.DESITY * 60));
					xListLayout.setRefreshTime(bean.getSave_time());
					adapter.appendData(ticketlist);
					xListLayout.showData(true);
					dataIsInView = true;
				}
				
			}
			
			// When isLocal() is true, no network request is made and only the cached branch above
			// can fill the list.
			if (!xListLayout.isLocal()) {
				fh.get(url, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t,String url) {
						try {
							// Returning here still runs the finally block, so the list view is
							// shown and dataIsInView is set even for invalid data.
							if(!ValidateHelper.isValidData(mActivity, t)){
								return;
							}
							if(isRefresh){
								// Only refresh responses are cached, keyed by the callback's url,
								// so later pages are never stored.
								Util.save(fdb, DBListBean.class, t, url);
							}
							ArrayList<BusTicketResultBean> ticketlist=parseDate(t);
							// An empty page on load-more only shows a toast and keeps the rows
							// already loaded.
							if(ticketlist.size()==0){
								if(!isRefresh){
								CustomToast.showToast(mContext, "没有更多数据");
								}else{
									// An empty refresh clears the list, so rows of an earlier
									// query don't stay on screen.
									adapter.clearData();
								}
							}else{
								if(isRefresh){
									adapter.clearData();
									xListLayout.updateRefreshTime();
								}
								// Pages are appended in arrival order; a refresh has already
								// cleared the old rows above.
								adapter.appendData(ticketlist);
							}
							
							/**
							 *判断列表是否满一页 如果不满不显示加载更多
							 */
							xListLayout.setPullLoadEnable((ticketlist.size() >= 20) ? true : false);
						} catch (Exception e) {
						}finally{
							// Exceptions from parsing are swallowed, so this block is what always
							// ends the loading state.
							dataIsInView = true;
							xListLayout.showData(true);
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg,String url) {
						// On a network error the failure view is shown and the message is passed
						// to the shared error helper.
						xListLayout.showFailure();
						ValidateHelper.showFailureError(mActivity, strMsg);
					}
				});
			}
		}
	}
	
	/**
	 * 判断当前查询的时间是否在当前时间之前，如果在之前，则要从本地数据库中将缓存信息删除
	 * @param url 与车票查询的网络URL一致
	 */
	private void deleteDB(String url) {
		// Stays 0 if Util.daysBetween throws a ParseException, so in that case nothing is deleted.
		int days=0;
		try {
			days= Util.daysBetween(new Date(),currentdate);
		} catch (ParseException e) {
			
		}
		// A negative count from Util.daysBetween(now, currentdate) removes the cached entry stored
		// under this exact url.
		if(days<0){
			Util.delete(fdb, DBListBean.class, url);
		}
	}
	
	/**
	 * Expects a JSON array whose first object holds a "data" array of tickets. On a JSONException,
	 * such as an empty outer array, it returns the rows parsed before the error, which may be
	 * none.
	 */
	private ArrayList<BusTicketResultBean> parseDate(String t){
		ArrayList<BusTicketResultBean> ticketlist=new ArrayList<BusTicketResultBean>();
		try {
			JSONArray array=new JSONArray(t);
			JSONArray data=array.getJSONObject(0).getJSONArray("data");
			int size= data.length();
			for(int i=0;i<size;i++){
				BusTicketResultBean ticket=new BusTicketResultBean();
				BeanUtils.parseBeanFromJson(ticket, data.getJSONObject(i));
				ticketlist.add(ticket);
			}
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ticketlist;
	}

	@Override
	public void back() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.alsavo.lib.R.id.calendar_left_arrow:
			changeDay(-1);
			break;
		case com.alsavo.lib.R.id.calendar_right_arrow:
			changeDay(1);
			break;
		case R.id.busticket_start_rl:
			getstartpop();
			break;
		case R.id.busticket_end_rl:
			getendpop();
			break;
		}
	}
	
	/**
	 * An empty startlist means the station request has not succeeded yet, so only a toast is
	 * shown. The popup's view, list and adapter are built once and reused; only the PopupWindow is
	 * created anew each time.
	 */
	private void initStartPop(){
		if(startlist.size()==0){
			showToast("未获取到数据");
		}else{
			busticket_start_rl.setBackgroundColor(Color.WHITE);
			setViewOnFocus(busticket_start_tv, busticket_start_iv, true);
			if(startpop_view==null){
				startpop_view=mInflater.inflate(R.layout.busticket_result_poplayout, null, false);
				ListView type_list=(ListView)startpop_view.findViewById(R.id.type_list);
				android.widget.RelativeLayout.LayoutParams listpar=new android.widget.RelativeLayout.LayoutParams(Variable.WIDTH, Variable.HEIGHT/3);
				listpar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				type_list.setLayoutParams(listpar);
				startAdapter=new BusTicketListPopAdapter(mContext, startlist);
				type_list.setAdapter(startAdapter);
				startAdapter.setTypeId(startPointId);
				type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap updates the name, code, highlight, bar label and title, then
						// reloads the results and closes the popup.
						if(startlist.get(position)!=null){
							startpoint=startlist.get(position).getName();
							startPointId=startlist.get(position).getCode();
							startAdapter.setTypeId(startPointId);
							startAdapter.notifyDataSetChanged();
							busticket_start_tv.setText(startlist.get(position).getName());
							actionBar.setTitle(startpoint+" 至 "+endpoint);
							startSrarch();
							if(startpop!=null&&startpop.isShowing()){
								startpop.dismiss();
							}
						}
					}
				});
			}
		    // A new window is needed on each open because dismissing nulls startpop. Its height is
		    // the content height plus 10 density units.
		    startpop=new PopupWindow(startpop_view, Variable.WIDTH, (int) (mContentView.getHeight()+Variable.DESITY*10), true);
		    startpop.setFocusable(true);
		    startpop.setOutsideTouchable(true);
		    // Setting a background drawable together with outside-touchable lets a touch outside
		    // the window close it.
		    startpop.setBackgroundDrawable(new BitmapDrawable());
		    // Any touch that reaches the popup's root view rather than the list closes the popup
		    // and is consumed.
		    startpop_view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(startpop!=null&&startpop.isShowing()){
						startpop.dismiss();
					}
					return true;
				}
			});
		    startpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Clearing the field lets the next tap on the start bar open a fresh popup;
					// the bar then returns to its unfocused look.
					startpop=null;
					setViewOnFocus(busticket_start_tv, busticket_start_iv, false);
					busticket_start_rl.setBackgroundColor(Color.TRANSPARENT);
				}
			});
		    startpop.setAnimationStyle(R.style.popAnimationFade);
		    startpop.showAsDropDown(busticket_start_rl);
		}
	}

	/**
	 * Tapping the start bar while its popup is open closes it; otherwise it builds and shows one.
	 */
	private void getstartpop(){
		if(startpop!=null){
			startpop.dismiss();
		}else{
			initStartPop();
		}
	}

	/**
	 * The end station is picked on BusTicketCityActivity, which gets the current end under
	 * "BUSTICKETCITY"; the choice comes back by broadcast, not as an activity result.
	 */
	private void getendpop(){
		Intent it=new Intent(this,BusTicketCityActivity.class);
		it.putExtra("BUSTICKETCITY", endpoint);
		startActivity(it);
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so this screen keeps receiving while
	 * another screen is in front.
	 */
	private void registerBroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast.busticketcity");
		mMyBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(mMyBroadcastReciver, intentFilter);
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("cn.abel.action.broadcast.busticketcity")){
				String citystr=intent.getStringExtra("BUSTICKETCITY");
				// A null or empty city name is ignored, which keeps the current end station and
				// results.
				if(!TextUtils.isEmpty(citystr)){
					 endpoint=citystr;
					 actionBar.setTitle(""+startpoint+" 至 "+endpoint);
					 startSrarch();
				}	
			}
		}
	}
	
	/**
	 * Every change to the day or a station ends here: the list scrolls to the top, shows the
	 * refresh progress and asks the layout to refresh.
	 */
	private void startSrarch(){
		listViewLayout.getListView().setSelection(0);
		listViewLayout.getListView().showRefreshProgress((int) (Variable.DESITY * 60));
		listViewLayout.onRefresh();
	}
	
	private void loadDeparture(){
		// The station list URL is built from the module's sign, while the ticket query uses the
		// fixed "moduleapi_chuxing" module.
		String url=ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "bus_start_stations", "");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t,String url) {
				BusTicketTypeBean bean;
				try {
					// The list is cleared before refilling; if parsing fails partway, the stations
					// read before the error stay in it.
					startlist.clear();
					JSONArray arr = new JSONArray(t);
					int length = arr.length();
					for(int i = 0 ; i < length ; i++ ){
						bean = new BusTicketTypeBean();
						BeanUtils.parseBeanFromJson(bean, arr.getJSONObject(i));
						startlist.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// The toast tells a missing connection apart from any other request failure.
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(R.string.error_connection));
				}
			}
		});
	}
	
	/**
	 * Focused means black text with the select icon; unfocused means grey text with the second
	 * icon.
	 */
	private void setViewOnFocus(TextView tv,ImageView iv,boolean focus){
		if(focus){
			tv.setTextColor(Color.parseColor("#000000"));
			iv.setImageResource(R.drawable.icon_busticket_select);
		}else{
			tv.setTextColor(Color.parseColor("#888888"));
			iv.setImageResource(R.drawable.icon_busticket_select2);
		}
		
	}
	
	/**
	 * Calls finish on each stored instance but does not empty the list; each entry is removed
	 * later in that activity's onDestroy.
	 */
	public static void clearbusticketActivities(){
		for(BaseSimpleActivity activity : busticketActivities){
			if(activity != null){
				activity.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		busticketActivities.remove(this);
		// Pairs with registerBroadcast in onCreate, so the receiver lives exactly as long as the
		// activity.
		unregisterReceiver(mMyBroadcastReciver);
	}
	
}
