/*
 * Lists bus station names parsed from a JSON string in the launching Intent. When a name is
 * tapped, it queries a line-search endpoint for that name and opens BusLineResultActivity with the
 * reply. onCreate resolves the module config, styles the action bar, wires the views and click
 * listener, then parses the "data" extra into TagBean rows for the adapter. The progress dialog is
 * shown after a request is sent and dismissed in both the success and failure callbacks.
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
import com.zenbefen.android.main.bean.TagBean;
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

public class BusStationResultActivity extends BaseSimpleActivity {

	private XListView mListView;
	private MyAdapter adapter;

	private ModuleData moduleData;

	private String data;
	private String title;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_station_result);

		actionBar.setActionView(R.drawable.back_selector);
		moduleData = (ModuleData) getIntent().getSerializableExtra(
				Variable.MODULE_DATE);
		// Falling back to the "gongjiao" config keeps moduleData non-null, which the nav bar color
		// and the query URL in getLineResult both rely on.
		if (moduleData == null) {
			moduleData = ConfigureUtils.getConfigureSignData("gongjiao");
		}
		actionBar.setBackgroundColor(ButtonColorUtil
				.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

		getViews();
		setListeners();
		 data = getIntent().getStringExtra("data");
		title = getIntent().getStringExtra("name");
		actionBar.setTitle(title);
		// A missing or malformed "data" extra makes setData throw; the exception is swallowed, so
		// the screen stays up with an empty list.
		try {
			setData();
		} catch (Exception e) {
		}
		
	}

	private void getViews() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.init(0, 0);
		myProgressDialog = new MyProgressDialog(this, R.style.MyDialogStyle);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setMessage("正在查询");
	}

	private void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The station name is read back from the tapped row's TextView rather than from
				// the adapter's list.
				TextView name = (TextView) view
						.findViewById(R.id.list_item_name);
				getLineResult(name.getText().toString());
				// The dialog only appears when connected, matching getLineResult, which sends no
				// request and only shows a toast when offline.
				if (Util.isConnected())
					myProgressDialog.show();
			}
		});
	}

	/**
	 * For example, {"data":[{"name":"A"},{"name":"B"}]} yields two rows, A and B. An empty array
	 * sets no adapter, and pull-to-refresh and load-more stay as they were.
	 */
	private void setData() throws Exception {
		JSONObject obj = new JSONObject(data);
		JSONArray array = obj.getJSONArray("data");
		ArrayList<TagBean> list = new ArrayList<TagBean>();
		int len = array.length();

		for(int i =0; i < len; i++){
			JSONObject station_obj = array.getJSONObject(i);
			TagBean bean = new TagBean();
			bean.setName(JsonUtil.parseJsonBykey(station_obj, "name"));
			list.add(bean);
		}
		
		if (list.size() > 0) {
			adapter = new MyAdapter(list);
			mListView.setAdapter(adapter);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
		}
	}
	
	private void getLineResult(String name) {
		if(!Util.isConnected())
			showToast(R.string.no_connection);
		else{
			String url = "";
			try {
				// The query is the module's "line" URL plus "&q=" and the station name,
				// percent-encoded as UTF-8 so non-ASCII names survive the query string.
				url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "line", "")
						+ "&q=" + URLEncoder.encode(name,"utf-8");
			} catch (UnsupportedEncodingException e) {
				
			}
			fh.get(url
					, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(final String t) {
					myProgressDialog.dismiss();
					try {
						JSONObject jsonData = new JSONObject(t);
						// A reply with an empty or absent error_message is ignored. "0" opens the
						// line screen, and any other value is shown to the user as toast text.
						if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(
								jsonData, "error_message"))) {
							// an error_message of "0" means the line query succeeded
							if ("0".equals(JsonUtil.parseJsonBykey(jsonData,
									"error_message"))) {
								Intent intent = new Intent(mContext, BusLineResultActivity.class);
								// The whole raw reply and the module config are forwarded so the
								// line screen can parse the result and style itself the same way.
								intent.putExtra("data", t);
								intent.putExtra(Variable.MODULE_DATE, moduleData);
								startActivity(intent);
								
							} else {
								showToast(JsonUtil.parseJsonBykey(jsonData,
										"error_message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					myProgressDialog.dismiss();
					// The error toast is shown only while a connection exists.
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
				
			});
		}
		
	}

	/**
	 * Backs the list with a fixed TagBean list; getItemId returns 0 for every row.
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<TagBean> list;

		public MyAdapter(ArrayList<TagBean> list) {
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
			// Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.bus_station_list_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TagBean dataBean = list.get(position);
			holder.name.setText(dataBean.getName());

			return convertView;
		}
	}

	static class ViewHolder {
		TextView name;
	}

}
