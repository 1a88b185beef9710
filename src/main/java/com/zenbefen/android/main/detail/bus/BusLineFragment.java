/*
 * Searches bus lines as the user types and shows remembered lines in a grid, with both lists
 * opening BusLineDetailListActivity. Each non-blank text change sends the typed key to the
 * module's "query_line" API. A response is parsed into BusAllRouteBean items only when its key
 * still equals the input text. The ListView of suggestions then replaces the bottom layout, and a
 * blank input brings the bottom layout back. The history grid is read from the fdb store on every
 * resume, and the clear button empties that store.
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
import com.zenbefen.android.main.bean.BusAllRouteBean;
import com.zenbefen.android.main.bean.BusHistoryRouteBean;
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

public class BusLineFragment extends BaseFragment{

	/**
	 * Comes from the one-argument constructor, or from ConfigureUtils.getUiData("realtimeBus") in
	 * onCreateView when that left it null; it sets the spacer height, the button color and the API
	 * sign.
	 */
	private ModuleData moduleData;
	/**
	 * Holds the latest parsed suggestion list, which is also the list the suggestion adapter
	 * shows.
	 */
	private ArrayList<BusAllRouteBean> line_suggestions;
	@InjectByName
	private TextView bus_line_qurey_btn,bus_line_declare;
	@InjectByName
	private View bus_line_space;
	@InjectByName
	private EditText bus_line_input;
	@InjectByName
	private ImageView bus_line_clear_btn,bus_line_clear_history_btn;
	@InjectByName
	private ListView bus_line_list;
	@InjectByName
	private GridView bus_line_history;
	@InjectByName
	private LinearLayout bus_line_bottom_layout,bus_line_input_layout;
	@InjectByName
	private RelativeLayout bus_line_history_layout;
	/**
	 * Built again on each resume that finds history rows, so grid clicks read from the list loaded
	 * most recently.
	 */
	private LineHistoryAdapter mLineHistoryAdapter;
	/**
	 * Created on the first non-empty suggestion result and reused afterwards through setList.
	 */
	private LineSuggestionAdapter mLineSuggestionAdapter;
	public BusLineFragment() {

	}
	public BusLineFragment(ModuleData moduleData) {
		super();
		this.moduleData = moduleData;
	}
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The no-argument constructor leaves moduleData null, so a default module config is loaded
		// here before any code reads it.
		if (moduleData == null) {
			moduleData = ConfigureUtils.getUiData("realtimeBus");
		}
		mContentView = inflater.inflate(R.layout.bus_line_2, null);
		Injection.init(this, mContentView);

		// With no declaration text the label is removed from the layout; otherwise a tap opens the
		// configured declaration URL.
		if (TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)){
			bus_line_declare.setVisibility(View.GONE); 
		}else {
			bus_line_declare.setText(ConfigureUtils.gongjiao_declareinfo);
			if (!TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)) {
				bus_line_declare.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ConfigureUtils.gotoDetail(mContext, "", "", "", ConfigureUtils.gongjiao_declareurl);
					}
				});
			}
		}
		LinearLayout.LayoutParams line_params =(LinearLayout.LayoutParams) bus_line_space.getLayoutParams();
		// The spacer height is the module's column height, converted with Util.toDip.
		line_params.height = Util.toDip(moduleData.getColumnHeight());
		bus_line_space.setLayoutParams(line_params);
		bus_line_qurey_btn.setBackground(getButtonColor());
		setListeners();
		return mContentView;
	}

	@Override
	public void onResume() {
		// Every stored history row is read again on each resume, so the grid shows the current
		// contents of the store.
		List<BusHistoryRouteBean> line_history = fdb.findAll(BusHistoryRouteBean.class);
		if (line_history.size()>0) {
			bus_line_history_layout.setVisibility(View.VISIBLE);
			bus_line_history.setVisibility(View.VISIBLE);
			mLineHistoryAdapter = new LineHistoryAdapter(mContext,line_history);
			bus_line_history.setAdapter(mLineHistoryAdapter);
		}else {
			bus_line_history.setVisibility(View.INVISIBLE);
			bus_line_history_layout.setVisibility(View.INVISIBLE);
		}
		super.onResume();
	}
	/**
	 * Picks the color in a fixed order: the module's button color, then its nav bar background,
	 * then ConfigureUtils.colorScheme_main. The color is paired with a fixed #dddddd drawable
	 * through ConfigureUtils.getButtonBgColor.
	 */
	private Drawable getButtonColor(){
		Drawable drawable = null;
		int buttonBgColor = ConfigureUtils.colorScheme_main;
		if (!Util.isEmpty(moduleData.getButtonBgColor())) {
			buttonBgColor = Color.parseColor(moduleData.getButtonBgColor());
		} else if (!Util.isEmpty(moduleData.getNavBarBackground())) {
			buttonBgColor = Color.parseColor(moduleData.getNavBarBackground());
		}
		drawable = ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(buttonBgColor));
		return drawable;
	}
	/**
	 * Shows remembered lines as cells in a grid, each sized to a fixed share of the screen width.
	 */
	private class LineHistoryAdapter extends BaseAdapter {

		private List<BusHistoryRouteBean> list;
		private int width;
		public LineHistoryAdapter(Context context,List<BusHistoryRouteBean> list) {
			this.list = list;
			// Each cell is one sixth of the screen width left after 30dp is taken off. With
			// Variable.WIDTH at 1080 and 30dp equal to 90px, that is (1080 - 90) / 6 = 165px.
			width=(Variable.WIDTH-Util.dip2px(context, 30))/6;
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
				convertView = mInflater.inflate(R.layout.bus_history_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.history_item_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			BusHistoryRouteBean bean = list.get(position);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
			holder.name.setLayoutParams(lp);
			holder.name.setGravity(Gravity.CENTER);
			// Stored line names can carry an '@' marker, which is removed here. The label is then
			// cut to four characters, so "A12@ " shows as "A12" and "ABCDEF" shows as "ABCD".
			String name = bean.getLine().replace("@", "").trim();
			holder.name.setText(name);
			if (name.length()<=4) {
				holder.name.setText(name);
			}else {
				holder.name.setText(name.substring(0, 4));
			}

			return convertView;
		}

	}
	static class ViewHolder{
		TextView name;
	}
	private void setListeners() {
		bus_line_qurey_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		bus_line_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Blank or whitespace-only input hides the suggestions. Other input is sent
				// untrimmed, because the response callback compares the key with the full input
				// text.
				if (TextUtils.isEmpty(s.toString().trim())) {
					bus_line_list.setVisibility(View.GONE);
					bus_line_bottom_layout.setVisibility(View.VISIBLE);
				}else {
					getLineSuggestions(s.toString());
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
		bus_line_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// After a pick, the input is cleared and the suggestions are hidden, and the
				// chosen route's name and id are passed to the detail screen.
				if (mLineSuggestionAdapter != null) {
					BusAllRouteBean bean =(BusAllRouteBean)mLineSuggestionAdapter.getItem(position);
					bus_line_input.setText("");
					bus_line_list.setVisibility(View.GONE);
					bus_line_bottom_layout.setVisibility(View.VISIBLE);
					Intent intent = new Intent(getActivity(), BusLineDetailListActivity.class);
					intent.putExtra("stationname", bean.getRoutename());
					intent.putExtra("routeid", bean.getRouteid());
					startActivityForResult(intent, 555);
				}
			}
		});
		bus_line_clear_history_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing null as the condition deletes every history row, and the grid is then
				// collapsed without a reload.
				fdb.deleteByWhere(BusHistoryRouteBean.class, null);
				bus_line_history.setVisibility(View.GONE);
				bus_line_history_layout.setVisibility(View.GONE);
			}
		});
		bus_line_history.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The activity is checked first because this handler starts the detail screen
				// through getActivity(). The stored line name, which may still contain '@', is
				// sent as "stationname".
				if (getActivity() != null)
				{
					BusHistoryRouteBean bean = (BusHistoryRouteBean) mLineHistoryAdapter.getItem(position);
					Intent intent = new Intent(getActivity(), BusLineDetailListActivity.class);
					intent.putExtra("stationname", bean.getLine());
					intent.putExtra("routeid", bean.getRouteid());
					getActivity().startActivity(intent);
				}
			}
		});
	}
	/**
	 * Returns early with a toast when offline. Otherwise it requests suggestions for key, and the
	 * callback applies a non-empty response only if key still matches the input.
	 */
	private void getLineSuggestions(final String key) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		}
		String url = "";
		try {
			// The key is URL-encoded as UTF-8 and appended as the "k" parameter; if building the
			// URL throws, the exception is logged.
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "query_line", "")+"&k="+ URLEncoder.encode(key,"utf-8");
		} catch (Exception e) {
			Log.d("wuxi", "BusFragment getLineSuggestions e = "+e);
		}
		Log.d("wuxi", "url = "+url);
		// A response is applied only if its key still matches the current input text.
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d("wuxi", "t = "+t);
				if (!TextUtils.isEmpty(t) && key.equals(bus_line_input.getText().toString())) {
					setLineSuggestions(t);
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// A network error is shown only while a connection still exists.
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}

		});
	}

	/**
	 * An empty or unparseable response hides the list and shows the bottom layout.
	 */
	private void setLineSuggestions(String data) {
		// Filling the existing adapter's list through setList and notifyDataSetChanged keeps the
		// list's adapter in place across searches.
		line_suggestions = parseLineSuggestions(data);
		if (line_suggestions != null && line_suggestions.size()>0) {
			bus_line_bottom_layout.setVisibility(View.INVISIBLE);
			bus_line_list.setVisibility(View.VISIBLE);
			if (mLineSuggestionAdapter == null) {
				mLineSuggestionAdapter = new LineSuggestionAdapter(line_suggestions);
				bus_line_list.setAdapter(mLineSuggestionAdapter);
			}else {
				mLineSuggestionAdapter.setList(line_suggestions);
				mLineSuggestionAdapter.notifyDataSetChanged();
			}
		}else {
			bus_line_list.setVisibility(View.GONE);
			bus_line_bottom_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Never returns null. If a JSONException occurs, the items parsed before it are kept, so a bad
	 * third element yields a two-item list.
	 */
	private ArrayList<BusAllRouteBean> parseLineSuggestions(String data) {
		ArrayList<BusAllRouteBean> list = new ArrayList<BusAllRouteBean>();
		try {
			JSONArray array = new JSONArray(data);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				BusAllRouteBean bean = new BusAllRouteBean();
				bean.setRouteid(JsonUtil.parseJsonBykey(obj, "routeid"));
				bean.setRoutename(JsonUtil.parseJsonBykey(obj, "routename"));
				list.add(bean);
			}
		} catch (JSONException e) {
			Log.d("wuxi", "BusFragment setLineSuggestions e = "+e);
		}
		return list;
	}

	/**
	 * Lists suggested routes by name; a null list counts as zero rows.
	 */
	private class LineSuggestionAdapter extends BaseAdapter{

		private List<BusAllRouteBean> list;
		public LineSuggestionAdapter(List<BusAllRouteBean> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return (list == null ? 0 : list.size());
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		public void setList(List<BusAllRouteBean> list) {
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bus_suggestion_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.bus_list_item_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			BusAllRouteBean bean = list.get(position);
			holder.name.setText(bean.getRoutename());
			return convertView;
		}

	}
}
