/*
 * Lets the user choose a start and an end bus station, then opens BusTransferDetailActivity with
 * both. Each input's text watcher calls getTransferSuggestions, which fetches JSON from the
 * server; parseStationSuggestions turns it into beans and setTransferSuggestions shows them in the
 * drop-down list. Picking a suggestion, a map result or a swap sets mCurStart and mCurEnd. A
 * history entry sets only the text. The isSelected flag and the mSuggestionRequest counter are
 * shared by the watchers, the pick handler and the network callback, so that programmatic text
 * changes and outdated replies do not redraw the list.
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
 * 车辆换乘
 */
public class BusTransferFragment extends BaseFragment {

	@InjectByName
	private LinearLayout bus_transfer_start_input_layout;
	@InjectByName
	private EditText bus_transfer_start_input; // 搜索框
	@InjectByName
	private LinearLayout bus_transfer_end_input_layout;
	@InjectByName
	private EditText bus_transfer_end_input; // 搜索框
	@InjectByName
	private ImageView bus_transfer_clear_history_btn; // 清除
	@InjectByName
	private TextView bus_transfer_qurey_btn;
	@InjectByName
	private ImageView bus_transfer_btn;
	@InjectByName
	private ImageView bus_transfer_start_to_map_btn;
	@InjectByName
	private ImageView bus_transfer_end_to_map_btn;
	@InjectByName
	private ListView bus_transfer_list; // 下拉列表
	@InjectByName
	private LinearLayout bus_transfer_bottom_layout;
	@InjectByName
	private RelativeLayout bus_transfer_history_layout;
	@InjectByName
	private GridView bus_transfer_history;
	@InjectByName
	private View bus_transfer_line;
	@InjectByName
	private TextView bus_transfer_declare;
	@InjectByName
	private View bus_transfer_space;

	/**
	 * Holds the latest parsed suggestion list; it is replaced on every reply that gets through the
	 * request-number check.
	 */
	private ArrayList<BusStationsBean> transfer_suggestions;
	/**
	 * Rebuilt for each non-empty suggestion reply; the suggestion click handler reads the picked
	 * bean from it.
	 */
	private StationSuggestionAdapter mTransferSuggestionAdapter;
	private boolean isSelected = false; // 防止重复请求联想接口
	private StationHistoryAdapter mStationHistoryAdapter;
	private ModuleData moduleData;
	private BusStationsBean mCurStart, mCurEnd; // 换乘起点终点
	private int mSuggestionRequest = 0; // 最新一次联想请求的序号

	public BusTransferFragment() {
	}

	/**
	 * Supplies the module settings directly; with the no-argument constructor this stays null
	 * until onCreateView loads the "realtimeBus" settings.
	 */
	public BusTransferFragment(ModuleData moduleData) {
		this.moduleData = moduleData;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		if (moduleData == null) {
			moduleData = ConfigureUtils.getUiData("realtimeBus");
		}
		mContentView = inflater.inflate(R.layout.bus_transfer_2, null);
		// Every injected field below is used only after this call has run against the freshly
		// inflated view.
		Injection.init(this, mContentView);

		if (ConfigureUtils.hasMapFun.equals("1")) {
			bus_transfer_start_to_map_btn.setVisibility(View.VISIBLE);
			bus_transfer_end_to_map_btn.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the map buttons' space, so the input rows keep the
			// same layout with or without the map feature.
			bus_transfer_start_to_map_btn.setVisibility(View.INVISIBLE);
			bus_transfer_end_to_map_btn.setVisibility(View.INVISIBLE);
		}
		if (TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)) {
			bus_transfer_declare.setVisibility(View.GONE);
		}else {
			bus_transfer_declare.setText(ConfigureUtils.gongjiao_declareinfo);
			if(!TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)){
				// Tapping the declaration opens ConfigureUtils.gongjiao_declareurl as a detail
				// page.
				bus_transfer_declare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ConfigureUtils.gotoDetail(mContext, "", "", "", ConfigureUtils.gongjiao_declareurl);
						
					}
				});
			}
		}
		LinearLayout.LayoutParams line_params = (LinearLayout.LayoutParams) bus_transfer_space.getLayoutParams();
		// Spacer height comes from the module's column height passed through Util.toDip.
		line_params.height = Util.toDip(moduleData.getColumnHeight());
		bus_transfer_space.setLayoutParams(line_params);
		bus_transfer_qurey_btn.setBackground(getButtonColor());

		setListeners();
		return mContentView;
	}

	@Override
	public void onResume() {
		// Reloads the stored history on every resume, so entries saved while the user was on
		// another screen show up when they return. A fresh adapter is built each time.
		List<BusHistoryStationBean> station_history = fdb.findAll(BusHistoryStationBean.class);
		if (station_history.size() > 0) {
			mStationHistoryAdapter = new StationHistoryAdapter(mContext, station_history);
			bus_transfer_history_layout.setVisibility(View.VISIBLE);
			bus_transfer_history.setVisibility(View.VISIBLE);
			bus_transfer_history.setAdapter(mStationHistoryAdapter);
		} else {
			// INVISIBLE keeps the history area's space when there are no rows; the clear button
			// uses GONE instead.
			bus_transfer_history_layout.setVisibility(View.INVISIBLE);
			bus_transfer_history.setVisibility(View.INVISIBLE);
		}
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("app_factory", "requestCode = " + requestCode);
		// 111 and 222 match the request codes used by the start and end map buttons. The bean is
		// set before setText so that stationFor later finds a matching name and sends the map
		// coordinates.
		if (requestCode == 111) {
			if (data != null) {
				String name = data.getStringExtra("address");
				mCurStart = new BusStationsBean();
				mCurStart.setStationname(name);
				mCurStart.setBlatitude(data.getStringExtra("lat"));
				mCurStart.setBlongitude(data.getStringExtra("lng"));
				// This setText fires the start watcher, and because isSelected is false it also
				// requests suggestions for the address.
				bus_transfer_start_input.setText(name);
			}
		} else if (requestCode == 222) {
			if (data != null) {
				String name = data.getStringExtra("address");
				mCurEnd = new BusStationsBean();
				mCurEnd.setStationname(name);
				mCurEnd.setBlatitude(data.getStringExtra("lat"));
				mCurEnd.setBlongitude(data.getStringExtra("lng"));
				bus_transfer_end_input.setText(name);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setListeners() {
		bus_transfer_start_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The emptiness check here uses the raw length, so text of only spaces still
				// requests suggestions. Emptying the field hides the list and clears isSelected.
				if (s.length() == 0) {
					bus_transfer_list.setVisibility(View.GONE);
					bus_transfer_bottom_layout.setVisibility(View.VISIBLE);
					isSelected = false;
				} else {
					if (isSelected) {
						return;
					}
					getTransferSuggestions(s.toString());
				}
			}
		});

		bus_transfer_end_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This watcher works in onTextChanged and trims first, so whitespace-only text
				// counts as empty and hides the list.
				String input = s.toString().trim();
				if (TextUtils.isEmpty(input)) {
					bus_transfer_list.setVisibility(View.GONE);
					bus_transfer_bottom_layout.setVisibility(View.VISIBLE);
					isSelected = false;
				} else {
					if (isSelected) {
						return;
					}
					getTransferSuggestions(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		bus_transfer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// isSelected makes both watchers return early for the setText calls below, so
				// filling in a picked name does not start a new suggestion request. The counter
				// bump makes any reply still in flight fail the check in onSuccess.
				isSelected = true;
				mSuggestionRequest++;
				if (mTransferSuggestionAdapter != null) {
					BusStationsBean bean = (BusStationsBean) mTransferSuggestionAdapter.getItem(arg2);
					// Only the focused input receives the pick. If neither has focus, the list
					// just closes and no bean is stored.
					if (bus_transfer_start_input.hasFocus()) {
						bus_transfer_start_input.setText(bean.getStationname());
						mCurStart = bean;
					}
					if (bus_transfer_end_input.hasFocus()) {
						bus_transfer_end_input.setText(bean.getStationname());
						mCurEnd = bean;
					}
				}
				bus_transfer_list.setVisibility(View.GONE);
				bus_transfer_bottom_layout.setVisibility(View.VISIBLE);
				isSelected = false;
			}
		});

		bus_transfer_qurey_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() == null) {
					return;
				}

				if (!Util.isConnected()) {
					showToast(R.string.no_connection);
					return;
				} else {
					// The values are captured before the fields are cleared below, and the checks
					// and stationFor use these trimmed values.
					String start = bus_transfer_start_input.getText().toString().trim();
					String end = bus_transfer_end_input.getText().toString().trim();
					if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
						showToast("站点名不能为空");
					} else if (start.equals(end)) {
						showToast("站点名不能一样");
					} else {
						// Invalidates pending suggestion replies, so clearing the fields does not
						// bring a stale list back after the next screen opens.
						mSuggestionRequest++;
						bus_transfer_start_input.setText("");
						bus_transfer_end_input.setText("");

						Intent intent = new Intent(getActivity(), BusTransferDetailActivity.class);
						// The extras carry the beans last set by a suggestion pick, a map result
						// or a swap when their names match the text checked above, otherwise a
						// bean holding just that text.
						intent.putExtra("start", stationFor(mCurStart, start));
						intent.putExtra("end", stationFor(mCurEnd, end));
						getActivity().startActivity(intent);
					}
				}
			}
		});

		bus_transfer_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String start = bus_transfer_start_input.getText().toString().trim();
				String end = bus_transfer_end_input.getText().toString().trim();
				// With either field empty, the swap does nothing.
				if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
				} else {
					// Each setText fires its watcher, so a swap also sends two suggestion
					// requests. Only the reply to the second can pass the request-number check.
					bus_transfer_start_input.setText(end);
					bus_transfer_end_input.setText(start);
					// 起点终点一并互换
					BusStationsBean temp = mCurStart;
					mCurStart = mCurEnd;
					mCurEnd = temp;
				}
			}
		});

		bus_transfer_start_to_map_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both map buttons open the same picker with type "line"; only the request code
				// tells onActivityResult which field to fill.
				Intent intent = new Intent(mContext, BusNearMapActivity.class);
				intent.putExtra("type", "line");
				startActivityForResult(intent, 111);
			}
		});

		bus_transfer_end_to_map_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BusNearMapActivity.class);
				intent.putExtra("type", "line");
				startActivityForResult(intent, 222);
			}
		});

		bus_transfer_clear_history_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes history rows through fdb with no where clause and hides the grid;
				// onResume shows it again only if rows remain.
				fdb.deleteByWhere(BusHistoryStationBean.class, null);
				bus_transfer_history.setVisibility(View.GONE);
				bus_transfer_history_layout.setVisibility(View.GONE);
			}
		});

		bus_transfer_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (getActivity() == null) {
					return;
				}
				BusHistoryStationBean bean = (BusHistoryStationBean) mStationHistoryAdapter.getItem(arg2);
				// A history entry goes to the focused input. With no focus, it fills the first
				// empty field, and if both are filled nothing changes. Only text is set, so
				// stationFor will pass a name-only bean unless the name matches the stored bean.
				if (bus_transfer_start_input.hasFocus()) {
					bus_transfer_start_input.setText(bean.getStation());
				} else if (bus_transfer_end_input.hasFocus()) {
					bus_transfer_end_input.setText(bean.getStation());
				} else {
					if (bus_transfer_start_input.getText().length() == 0) {
						bus_transfer_start_input.setText(bean.getStation());
					} else if (bus_transfer_end_input.getText().length() == 0) {
						bus_transfer_end_input.setText(bean.getStation());
					}
				}
			}
		});

	}

	/**
	 * Returns the stored bean when its trimmed name equals the typed name, otherwise a new bean
	 * carrying only that name with no id or coordinates. For example, a stored " Station A " with
	 * typed "Station A" returns the stored bean, while typed "Station B" gives a new bean.
	 */
	private BusStationsBean stationFor(BusStationsBean bean, String name) {
		if (bean != null && bean.getStationname() != null && name.equals(bean.getStationname().trim())) {
			return bean;
		}
		BusStationsBean typed = new BusStationsBean();
		typed.setStationname(name);
		return typed;
	}

	private Drawable getButtonColor() {
		// Colour precedence is the module's button colour, then its navigation bar colour, then
		// the app's main scheme colour. Color.parseColor throws IllegalArgumentException on a
		// malformed string.
		int buttonBgColor = ConfigureUtils.colorScheme_main;
		if (!Util.isEmpty(moduleData.getButtonBgColor())) {
			buttonBgColor = Color.parseColor(moduleData.getButtonBgColor());
		} else {
			if (!Util.isEmpty(moduleData.getNavBarBackground())) {
				buttonBgColor = Color.parseColor(moduleData.getNavBarBackground());
			}
		}
		// The fixed grey and the chosen colour are passed to ConfigureUtils.getButtonBgColor to
		// build the query button's background.
		return ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")),
				new ColorDrawable(buttonBgColor));
	}

	/**
	 * 查询联想列表
	 **/
	private void getTransferSuggestions(String key) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			String url = "";
			try {
				// The key is URL-encoded as UTF-8 so spaces and non-ASCII station names survive
				// the query string.
				url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "query_station2", "")
						+ "&k=" + URLEncoder.encode(key, "utf-8");
			} catch (Exception e) {
				Log.d("wuxi", "BusFragment getStationSuggestions e = " + e);
			}
			Log.d("wuxi", "url = " + url);
			// Each request takes the next number. A reply is applied only if no later request,
			// pick, query or swap has bumped the counter since. For example, typing "a" then "ab"
			// sends requests 1 and 2, and reply 1 is dropped whichever arrives first.
			final int request = ++mSuggestionRequest;
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					// An empty body or an outdated reply is ignored, leaving any earlier list on screen.
					if (request == mSuggestionRequest && !TextUtils.isEmpty(t)) {
						setTransferSuggestions(t);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// The error toast is skipped when the connection has dropped in the meantime.
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	private void setTransferSuggestions(String data) {
		transfer_suggestions = parseStationSuggestions(data);
		Log.d("wuxi", "transfer_suggestions = " + transfer_suggestions);
		// An empty or unparsable result hides the list and shows the bottom layout.
		if (transfer_suggestions != null && transfer_suggestions.size() > 0) {
			bus_transfer_bottom_layout.setVisibility(View.INVISIBLE);
			bus_transfer_list.setVisibility(View.VISIBLE);
			mTransferSuggestionAdapter = new StationSuggestionAdapter(transfer_suggestions);
			bus_transfer_list.setAdapter(mTransferSuggestionAdapter);
		} else {
			bus_transfer_list.setVisibility(View.GONE);
			bus_transfer_bottom_layout.setVisibility(View.VISIBLE);
		}
	}

	private ArrayList<BusStationsBean> parseStationSuggestions(String data) {
		// Never returns null. If the body is not a JSON array the list stays empty. If a later
		// element fails to parse, the beans read before it are kept, so an array whose third
		// element is not an object yields two beans.
		ArrayList<BusStationsBean> list = new ArrayList<BusStationsBean>();

		try {
			JSONArray array = new JSONArray(data);
			int len = array.length();
			for (int i = 0; i < len; i++) {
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
			Log.d("wuxi", "BusFragment parseStationSuggestions e = " + e);
		}
		return list;
	}

	private class StationHistoryAdapter extends BaseAdapter {

		private List<BusHistoryStationBean> list;
		private int width;

		public StationHistoryAdapter(Context context, List<BusHistoryStationBean> list) {
			this.list = list;
			// Four columns fit the screen width after a 30dp margin. For example, with
			// Variable.WIDTH 1080 and 30dp equal to 90px, each cell is (1080 − 90) / 4 = 247px.
			this.width = (Variable.WIDTH - Util.dip2px(context, 30)) / 4;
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
			// Item ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bus_history_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.history_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BusHistoryStationBean bean = list.get(position);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
			holder.name.setLayoutParams(params);
			holder.name.setGravity(Gravity.CENTER);
			String station = bean.getStation();
			// Names longer than four characters are cut to their first four, for example "ABCDEF"
			// shows as "ABCD", to fit the fixed cell width. The full name is still what a click
			// inserts.
			if (station.length() <= 4) {
				holder.name.setText(station);
			} else {
				holder.name.setText(station.substring(0, 4));
			}
			return convertView;
		}

	}

	private class StationSuggestionAdapter extends BaseAdapter {

		private ArrayList<BusStationsBean> list;

		public StationSuggestionAdapter(ArrayList<BusStationsBean> list) {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated without a parent, and recycled rows reuse the holder stored as
				// their tag.
				convertView = mInflater.inflate(R.layout.bus_suggestion_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.bus_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BusStationsBean bean = list.get(position);
			holder.name.setText(bean.getStationname());
			return convertView;
		}

	}

	/**
	 * A one-field holder shared by both adapters and stored as each row's tag, so recycled rows
	 * skip findViewById.
	 */
	static class ViewHolder {
		TextView name;
	}
}
