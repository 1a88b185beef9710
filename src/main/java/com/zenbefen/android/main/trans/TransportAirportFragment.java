/*
 * Lets the user pick a departure and a destination city for flights, with a default departure
 * fetched when the view is built and server suggestions as either box is typed in. Text changes in
 * both boxes post messages to one shared handler, which fetches matching cities, stores them in
 * citis and shows them in the dropdown of the box that asked. Picking a row sets startStation or
 * endStation and raises a flag, so the text change caused by the pick does not start another
 * lookup. search then opens either a quick-query screen or the detail screen with both airport
 * codes and the date.
 */
package com.zenbefen.android.main.trans;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.detail.AirportDetailActivity;
import com.zenbefen.android.main.detail.AirportDetailActivity2;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 飞机
 *
 */
public class TransportAirportFragment extends TransportBaseFragment {

	/**
	 * startStation comes from the first row of the start-city reply or from a dropdown pick;
	 * endStation only from a pick, and both are checked in search.
	 */
	protected Airport startStation;
	protected Airport endStation;
	private String englishName;
	private String title;
	/**
	 * Id of the custom "快速查询" menu item; onMenuClick maps it to search("quick").
	 */
	private final int MENU_SHARE = 3;

	@Override
	protected void initView() {
		// An empty title, as the no-argument constructor gives, falls back to the default flight
		// label.
		btnSearch.setText(TextUtils.isEmpty(title) ? "查询航班" : "查询" + title);
		actionBar.setTitle(TextUtils.isEmpty(title) ? "查询航班" : "查询" + title);
		
		TextView view = new TextView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		view.setPadding(0, 0, Util.toDip(5), 0);
		view.setText("快速查询");
		view.setTextColor(Color.parseColor("#ffffff"));
		view.setGravity(Gravity.CENTER);
		actionBar.addCustomerMenu(MENU_SHARE, view);
		etTermainl.addTextChangedListener(watcher0);
		tvDeparture.addTextChangedListener(watcher);
		// The departure text set by loadDeparture fires watcher just like typing, so it also leads
		// to a city lookup for that name.
		loadDeparture();
	}

	/**
	 * Each flag swallows the one handler message caused by the text a dropdown pick writes into
	 * its box.
	 */
	private boolean isdstItemSelect = false;
	private boolean isdptItemSelect = false;

	/**
	 * Empty strings leave the default labels and send an empty en parameter.
	 */
	public TransportAirportFragment() {
		this("", "");
	}

	public TransportAirportFragment(String englishName, String title) {
		super(title);
		this.englishName = englishName;
		this.title = title;
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		case MENU_SHARE:
			search("quick");
			break;
		default:
			break;
		}
	}

	/**
	 * 加载出发城市
	 */
	private void loadDeparture() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "get_airport_started_city", "") + "&en="+englishName;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					JSONArray array = new JSONArray(t);
					// startStation is assigned before parsing, so on an empty array
					// getJSONObject(0) throws into the catch and leaves an Airport with null
					// fields rather than null.
					startStation = new Airport();
					BeanUtils.parseBeanFromJson(startStation, array.getJSONObject(0));
					tvDeparture.setText(startStation.city_name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// The toast text depends on whether the device is offline or the request failed
				// while connected.
				if (!Util.isConnected()) {
					showToast(mContext.getResources().getString(R.string.no_connection));
				} else {
					showToast(mContext.getResources().getString(R.string.error_connection));
				}
			}
		});
	}

	/**
	 * 目的地延迟响应
	 */
	private TextWatcher watcher0 = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Each keystroke cancels the pending message for this box and posts a new one 200 ms
			// later, so typing "abc" quickly sends one lookup, for "abc". what 0 stands for the
			// destination box and 1 for the departure box.
			if (handler.hasMessages(0)) {
				handler.removeMessages(0);
			}
			// The CharSequence travels as msg.obj; the handler turns it into text with msg.obj +
			// "".
			Message message = handler.obtainMessage(0, s);
			handler.sendMessageDelayed(message, 200);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * 出发城市延迟响应
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			Message message = handler.obtainMessage(1, s);
			handler.sendMessageDelayed(message, 200);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			// The check ignores msg.what, so whichever flag is set swallows the next message from
			// either box before being cleared.
			if (isdstItemSelect) {
				isdstItemSelect = false;
			} else if (isdptItemSelect) {
				isdptItemSelect = false;
			} else {
				String url = "";
				try {
					// The typed text is encoded as UTF-8 before it is added as keywords.
					url =ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "airport_city", "")+ "&keywords="+ 
							Util.enCodeUtf8(msg.obj + "") + "&en="+englishName;
				} catch (UnsupportedEncodingException e1) {}
				fh.get(url, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t, String url) {
						try {
							// endStation is left as it is, so only a dropdown pick sets it and
							// the null check in search still stops a search without one.
							JSONArray array = new JSONArray(t);
							// citis is replaced on every reply and shared by both boxes; dropdown
							// positions match it because data and citis are filled in the same
							// loop order.
							citis = new ArrayList<Airport>();
							String[] data = new String[array.length()];
							for (int i = 0; i < array.length(); i++) {
								Airport air = new Airport();
								BeanUtils.parseBeanFromJson(air, array.getJSONObject(i));
								data[i] =  array.getJSONObject(i).getString("city_name");
								citis.add(air);
							}

							// what is passed on so the reply fills the box whose text started the
							// lookup.
							showCity(data, what);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (!Util.isConnected()) {
							showToast(mContext.getResources().getString(R.string.no_connection));
						} else {
							showToast(mContext.getResources().getString(R.string.error_connection));
						}
					}
				});
			}
		}
	};

    protected List<Airport> citis;
    
	protected void showCity(String[] data, int type) {
		// An empty reply shows a toast and leaves the box's previous adapter and listener in
		// place.
		if(data.length == 0){
			showToast("未找到相关城市");
			return;
		}
		switch (type) {
		case 0:
			etTermainl.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, data));
			etTermainl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					isdstItemSelect = true;
					// position indexes the current citis, which matches the data this adapter was
					// built from.
					endStation =  citis.get(position);
					
				}
			});
			// The dropdown is not shown when the fragment is detached or the activity is finishing,
			// because a reply can arrive after the screen is closing.
			if (getActivity() != null && !getActivity().isFinishing())
				etTermainl.showDropDown();

			break;

		case 1:
			tvDeparture.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, data));
			tvDeparture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					isdptItemSelect = true;
					startStation =  citis.get(position);
				}
			});
			if (getActivity() != null && !getActivity().isFinishing())
				tvDeparture.showDropDown();
			break;
		default:
			break;
		}
	}

	@Override
	protected void search(String type) {
		
		// The quick query opens its screen with no extras and skips both station checks.
		if("quick".equals(type)){//快速查询
			startActivity(new Intent(getActivity(), AirportDetailActivity.class));
		}else{
			// The destination is checked first, so with neither set the user sees the destination
			// message.
			if (endStation == null) {
				showToast("请选择终点站");
				return;
			}
			if (startStation == null) {
				showToast("未获取到起点站");
				return;
			}
			Intent i = new Intent(getActivity(), AirportDetailActivity2.class);
			i.putExtra("depart_aircode", startStation.air_port_code);
			i.putExtra("arrive_aircode", endStation.air_port_code);
			i.putExtra("depart_name", startStation.city_name);
			i.putExtra("arrive_name", endStation.city_name);
			// getDate turns the chosen "M月D日" label into a year-month-day string.
			i.putExtra("depart_date", getDate());
			i.putExtra("title", title);
			i.putExtra("en", englishName);
			startActivity(i);
		}
		// The slide transition is applied after either branch starts its activity.
		getActivity().overridePendingTransition(com.alsavo.lib.R.anim.slide_in_right, com.alsavo.lib.R.anim.slide_out_left);
		
	}

	/**
	 * Fields are filled from each JSON object by BeanUtils.parseBeanFromJson.
	 */
	public class Airport {
		public String city_name;
		public String air_port_code;
		public String city_code;
	}
}
