/*
 * Turns a line-query answer from the intent into a flat list of header and station rows, and runs
 * a station query when a station row is tapped. onCreate styles the bar and builds the progress
 * dialog. It then fills rows through setData, and only after that attaches MyAdapter, so the
 * adapter reads the finished list. A station tap shows the dialog and calls getStationResult, and
 * every path out of that call dismisses the dialog again. An answer whose error_message is "0" is
 * forwarded raw, with the station name and module data, to BusStationResultActivity.
 */
package com.zenbefen.android.main.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.MyProgressDialog;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a line query. The "data" extra is the raw answer of the "line" api: an object whose
 * "data" array holds lines {name, start, end, stations: [{name}]}. Each line is shown as a header
 * row followed by its stations; tapping a station queries the lines that stop there.
 */
public class BusLineResultActivity extends BaseSimpleActivity {

	private XListView mListView;
	/**
	 * Taken from the intent or, failing that, from the configured "gongjiao" module. It supplies
	 * the bar colour here and the sign and module id of the station query.
	 */
	private ModuleData moduleData;
	/**
	 * Shown by the click listener before the query starts, and closed by getStationResult on each
	 * of its exits.
	 */
	private MyProgressDialog myProgressDialog;
	/** One entry per row: {line title, null} for a header, {null, station name} for a station. */
	private ArrayList<String[]> rows = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_line_result);

		actionBar.setActionView(R.drawable.back_selector);
		moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
		if (moduleData == null) {
			moduleData = ConfigureUtils.getConfigureSignData("gongjiao");
		}
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("线路查询");

		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.init(0, 0);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		myProgressDialog = new MyProgressDialog(this, R.style.MyDialogStyle);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setMessage("正在查询");

		// A missing extra or malformed JSON throws inside setData. Rows added before the throw
		// stay in the list, so a partial list can still appear beside the toast.
		try {
			setData(getIntent().getStringExtra("data"));
		} catch (Exception e) {
			showToast("抱歉，未找到结果");
		}
		// Set after setData so the adapter's count matches the rows already built.
		mListView.setAdapter(new MyAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView puts its header first, so the row index is the id, not the position.
				if (id >= 0 && id < rows.size() && rows.get((int) id)[1] != null) {
					myProgressDialog.show();
					getStationResult(rows.get((int) id)[1]);
				}
			}
		});
	}

	/**
	 * Adds one header row per line and then one row per station, in answer order. For example, a
	 * line {name L1, start A, end B, stations [C, D]} gives {"L1  A → B", null}, {null, C}, {null,
	 * D}. A line with no stations array adds only its header, and a missing top-level "data" array
	 * throws.
	 */
	private void setData(String data) throws JSONException {
		JSONArray lines = new JSONObject(data).getJSONArray("data");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			String title = JsonUtil.parseJsonBykey(line, "name");
			String start = JsonUtil.parseJsonBykey(line, "start");
			String end = JsonUtil.parseJsonBykey(line, "end");
			// The route suffix is added when either end is present, so a line with only a start
			// still gets the arrow form.
			if (!TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)) {
				title += "  " + start + " → " + end;
			}
			rows.add(new String[] { title, null });
			JSONArray stations = line.optJSONArray("stations");
			for (int j = 0; stations != null && j < stations.length(); j++) {
				rows.add(new String[] { null, JsonUtil.parseJsonBykey(stations.getJSONObject(j), "name") });
			}
		}
		// The bar title becomes the first line's name and replaces "线路查询". An empty array leaves
		// the title unchanged.
		if (lines.length() > 0) {
			actionBar.setTitle(JsonUtil.parseJsonBykey(lines.getJSONObject(0), "name"));
		}
	}

	/**
	 * Same query as the station search of BusFragment; error_message "0" opens the station result.
	 */
	private void getStationResult(final String name) {
		// With no connection no request is made and no callback will run, so the dialog opened by
		// the click is dismissed here.
		if (!Util.isConnected()) {
			myProgressDialog.dismiss();
			showToast(R.string.no_connection);
			return;
		}
		String url = "";
		try {
			// Queries the module's "stand" api with the station name URL-encoded as UTF-8 in the q
			// parameter.
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "stand", moduleData.getModule_id())
					+ "&q=" + URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				myProgressDialog.dismiss();
				try {
					// An error_message of "0" means success. Any other non-empty value becomes the
					// toast text, and an empty one ends quietly with the dialog already closed.
					JSONObject obj = new JSONObject(t);
					String error = JsonUtil.parseJsonBykey(obj, "error_message");
					if ("0".equals(error)) {
						Intent intent = new Intent(mContext, BusStationResultActivity.class);
						intent.putExtra("name", name);
						intent.putExtra("data", t);
						intent.putExtra(Variable.MODULE_DATE, moduleData);
						startActivity(intent);
					} else if (!TextUtils.isEmpty(error)) {
						showToast(error);
					}
				} catch (JSONException e) {
					showToast("抱歉，未找到结果");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				myProgressDialog.dismiss();
				// A failure while still connected shows the connection error. Without a
				// connection, no toast is shown.
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
	}

	/**
	 * Serves rows by index and uses the index as the item id, which the click listener reads back
	 * as a row index.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused without re-inflating. Visibility and text of both views
			// are reset on every call, so a view recycled from a header shows a station correctly.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bus_line_result_list_item, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			String[] row = rows.get(position);
			// A header shows only the title, a station only its name.
			title.setVisibility(row[0] != null ? View.VISIBLE : View.GONE);
			name.setVisibility(row[1] != null ? View.VISIBLE : View.GONE);
			title.setText(row[0]);
			name.setText(row[1]);
			return convertView;
		}
	}
}
