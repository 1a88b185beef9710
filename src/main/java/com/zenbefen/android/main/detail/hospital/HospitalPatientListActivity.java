/*
 * Shows the signed-in user's patients for one hospital and, depending on the "from" extra, either
 * opens a patient for editing or hands the chosen patient back to the caller. When a token is
 * present, onResume first shows the list cached under the request URL and then always fetches a
 * fresh first page of ten. Pull-to-refresh fetches the first page again. Load-more appends the
 * next page, using the adapter's current row count as the offset. setData builds a new adapter on
 * each full load, while getMoreData appends to the existing one.
 */
package com.zenbefen.android.main.detail.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.HospitalPatientBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.HospitalJsonParse;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;

import java.util.List;

public class HospitalPatientListActivity extends BaseSimpleActivity {
	private XListView mListView;

	private MyAdapter adapter;
	private ModuleData moduleData;
	private String from;
	private String hospital_id;
	/**
	 * Shared by every row: getView points it at the current row's holder before filling in the
	 * text.
	 */
	ViewHolder holder;
	/**
	 * Menu id for the add icon; onMenuClick matches it to open the patient detail screen.
	 */
	private final int MENU_COMMENTS = 4;
	private View mLoginLayout;
	private Button mLoginBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleData = ConfigureUtils.getSignData("hospital");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.addMenu(MENU_COMMENTS, R.drawable.navbar_icon_add_2x);

		View convertView = getLayoutInflater().inflate(R.layout.hospital_list_layout, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);

		initBaseViews();
		getViews();
		setListeners();
		// The caller must pass "from"; if the extra is missing, the equals call below throws a
		// NullPointerException.
		from = getIntent().getStringExtra("from");
		hospital_id = getIntent().getStringExtra("hospital_id");
		if (from.equals("selected")) {
			actionBar.setTitle("选择就诊人");
		} else {
			actionBar.setTitle("常用就诊人");
		}

	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2: {
			finish();
			break;
		}
		case MENU_COMMENTS: {
			// No "id" extra is passed, so the detail screen opens with no existing patient, as
			// used for adding one.
			Intent intent = new Intent(HospitalPatientListActivity.this, HospitalPatientDetailActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// onResume also runs on return from the login or detail screen, so a patient added or
		// edited there shows up after a reload; without a token only the login prompt is shown.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			mLoginLayout.setVisibility(View.VISIBLE);
			mRequestLayout.setVisibility(View.GONE);
		} else {
			mRequestLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			getDataFromDB();
		}
		super.onResume();
	}
	private void getViews() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.init(0, 0);
		mLoginLayout = findViewById(R.id.login_layout);
		mLoginBtn = (Button) mLoginLayout.findViewById(R.id.submit_login_btn);
	}

	private void setListeners() {
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigureUtils.goLoginActivity(mContext);
			}
		});
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {
				getMoreData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (adapter != null) {
					// the list has two rows before the first patient
					position = position - 2;
					if (position >= 0) {
						HospitalPatientBean bean = (HospitalPatientBean) adapter.getItem(position);
						// Only "edit" opens the tapped patient for editing; any other value, such
						// as "selected", is selection mode.
						if (from.equals("edit")) {
							Intent intent = new Intent(HospitalPatientListActivity.this,
									HospitalPatientDetailActivity.class);
							intent.putExtra("id", bean.getId());
							startActivity(intent);
						} else {
							// Only a patient whose card_tag is "1" can be returned; any other
							// patient is sent to the detail screen, with hospital_id, to add a
							// card first.
							if (bean.getCard_tag().equals("1")) {
								Intent intent = new Intent();
								intent.putExtra("patient_id", bean.getId());
								intent.putExtra("name", bean.getName());
								intent.putExtra("id_card", bean.getId_card());
								// Result code 222 together with patient_id, name and id_card; the
								// reservation screen reads these extras whenever the returned data
								// is not null.
								setResult(222, intent);
								finish();
							} else {
								showToast("请添加就诊卡");
								Intent intent = new Intent(HospitalPatientListActivity.this,
										HospitalPatientDetailActivity.class);
								intent.putExtra("id", bean.getId());
								intent.putExtra("hospital_id", hospital_id);
								startActivity(intent);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * The URL must match the one getData builds, character for character, including the order of
	 * its parameters, because the cached entry is looked up by that exact string.
	 */
	private void getDataFromDB() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "patient_list",
				moduleData.getModule_id());
		url += "&count=10" + "&access_token=" + Variable.SETTING_USER_TOKEN + "&hospital_id=" + hospital_id;
		DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
		// On a cache hit, the cached rows and their save time appear at once; the network request
		// below runs either way.
		if (dbListBean != null) {
			mRequestLayout.setVisibility(View.GONE);
			setData(dbListBean.getData(), dbListBean.getSave_time());
		}
		getData();
	}

	private void getData() {
		// Declared final because the listener below reuses it as the cache key when it saves the
		// response.
		final String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "patient_list",
				moduleData.getModule_id()) + "&count=10" + "&access_token=" + Variable.SETTING_USER_TOKEN
				+ "&hospital_id=" + hospital_id;
		StringRequest sRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mListView.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				// An invalid response is neither cached nor shown, so whatever list is already on
				// screen stays.
				if (Util.isValidData(response)) {
					Util.save(fdb, DBListBean.class, response, url);
					// The refresh time is the current time in milliseconds, turned into a string.
					setData(response, System.currentTimeMillis() + "");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mListView.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				// Shown only when the device is online, so an offline failure stays silent.
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
		mRequestQueue.add(sRequest);

	}

	private void getMoreData() {
		// With no adapter, no first page has loaded yet, so there is no offset and load-more does
		// nothing.
		if (adapter != null) {
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "patient_list",
					moduleData.getModule_id());
			// Example: after one full page of 10 rows the offset is 10, which asks for rows 11 to
			// 20. This URL is never cached.
			url += "&count=10" + "&access_token=" + Variable.SETTING_USER_TOKEN + "&offset=" + adapter.getCount() + "&hospital_id=" + hospital_id;
			StringRequest sRequest = new StringRequest(url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					mListView.stopLoadMore();
					if (Util.isValidData(response)) {
						List<HospitalPatientBean> list = HospitalJsonParse.getPatientList(response);
						if (list != null && list.size() > 0) {
							adapter.appendItem(list);
							// A full page of 10 (more than 9) leaves load-more on; a shorter page,
							// such as 7 rows, marks the end of the list.
							mListView.setPullLoadEnable(list.size() > 9 ? true : false);
						} else {
							mListView.setPullLoadEnable(false);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					mListView.stopLoadMore();
					// After an error, load-more stays off until the next full load, when setData
					// sets it again from the page size.
					mListView.setPullLoadEnable(false);
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
			mRequestQueue.add(sRequest);
		}
	}

	/**
	 * A new adapter is built here, so a refresh drops any pages that load-more appended earlier.
	 */
	private void setData(String response, String saveTime) {
		mListView.setRefreshTime(saveTime);
		List<HospitalPatientBean> list = HospitalJsonParse.getPatientList(response);
		if (list != null && list.size() > 0) {
			mLoadingFailureLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			adapter = new MyAdapter(list);
			mListView.setAdapter(adapter);
			mListView.setPullLoadEnable(list.size() > 9 ? true : false);
		} else {
			// An empty or unparseable list shows the failure layout.
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Attached to each row view as its tag, so a recycled row reuses its two text views without
	 * looking them up again.
	 */
	static class ViewHolder {
		TextView title;
		TextView brief;
	}

	private class MyAdapter extends BaseAdapter {
		private List<HospitalPatientBean> list;

		public MyAdapter(List<HospitalPatientBean> list) {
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

		public void appendItem(List<HospitalPatientBean> list) {
			// Adds to the list passed to the constructor, so that list must support addAll.
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means no row is available to recycle, so a new row is inflated
			// and tagged with its holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.hospital_patient_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.brief = (TextView) convertView.findViewById(R.id.item_brief);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HospitalPatientBean bean = list.get(position);
			holder.title.setText(bean.getName());
			// The brief line shows sex and ID card number, separated by two spaces.
			holder.brief.setText(bean.getSex() + "  " + bean.getId_card());
			return convertView;
		}
	}
}
