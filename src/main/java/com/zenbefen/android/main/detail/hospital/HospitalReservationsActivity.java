/*
 * Shows one doctor's schedule for confirmation, lets the user pick a patient, and submits the
 * booking. The schedule is fetched on every onResume from the ids in the launching intent;
 * parseData then replaces those ids with the values the server returns. A patient arrives from
 * HospitalPatientListActivity through onActivityResult, or through onNewIntent; either path stores
 * patient_id and, if it is non-empty, enables the confirm button. order POSTs the ids with the
 * user token. On success it swaps the notice and the confirm button for the share layout and saves
 * the hospital, department and doctor ids to shared preferences.
 */
package com.zenbefen.android.main.detail.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalReservationsActivity extends BaseSimpleActivity {

	@InjectByName
	private ScrollView reservations_layout;
	@InjectByName
	private TextView reservations_hospital_name, reservations_department_name, reservations_doctor_name,
			reservations_doctor_level, reservations_price, reservations_time, reservations_patient_name,
			reservations_patient_card_no, reservations_comfirm_btn, reservations_share_btn;
	@InjectByName
	private LinearLayout reservations_share_layout, reservations_notice_layout, reservations_patient_layout;
	/**
	 * Read from the launching intent, then overwritten by parseData; order sends whatever values
	 * these hold at that moment.
	 */
	private String schedule_id, hospital_id, department_id, doctor_id;
	/**
	 * patient_id holds the patient chosen through the patient list; the other fields are the
	 * schedule details parseData reads, and setData shows most of them.
	 */
	private String hospital_name, doctor_name, doctor_title, department_name, price, reg_date, reg_time, week_day,
			patient_id;
	private ModuleData moduleData;
	/**
	 * Menu id for the action bar icon that opens HospitalRulesActivity.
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
		actionBar.addMenu(MENU_COMMENTS, R.drawable.navbar_icon_jifen_2x);

		View convertView = getLayoutInflater().inflate(R.layout.hospital_reservations, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);

		initBaseViews();
		// Must run before setListeners, which attaches listeners to the annotated view fields.
		Injection.init(this);
		getViews();
		setListeners();
		actionBar.setTitle("预约单确认");
		// Read after setup but before onResume, so getData's first URL already has these ids.
		schedule_id = getIntent().getStringExtra("schedule_id");
		hospital_id = getIntent().getStringExtra("hospital_id");
		department_id = getIntent().getStringExtra("department_id");
		doctor_id = getIntent().getStringExtra("doctor_id");
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2: {
			finish();
			break;
		}
		case MENU_COMMENTS: {
			Intent intent = new Intent(HospitalReservationsActivity.this, HospitalRulesActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Same handling as onActivityResult, for when the patient arrives as a new intent to this
		// running activity.
		patient_id = intent.getStringExtra("patient_id");
		reservations_patient_name.setText(intent.getStringExtra("name"));
		reservations_patient_card_no.setVisibility(View.VISIBLE);
		reservations_patient_card_no.setText(intent.getStringExtra("id_card"));
		// An empty or missing patient_id leaves the confirm button in whatever state it already
		// has.
		if (!Util.isEmpty(patient_id)) {
			reservations_comfirm_btn.setBackgroundResource(R.drawable.mall_bg_button_confirm);
			reservations_comfirm_btn.setEnabled(true);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		// The schedule is fetched again on every resume, including the return from the patient
		// list; setData never touches the patient fields, so a chosen patient is kept.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			mLoginLayout.setVisibility(View.VISIBLE);
			mRequestLayout.setVisibility(View.GONE);
		} else {
			mRequestLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			getData();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked: any non-null data is taken as a patient
		// choice. A null data leaves the earlier choice as it was.
		if (data != null) {
			patient_id = data.getStringExtra("patient_id");
			reservations_patient_name.setText(data.getStringExtra("name"));
			reservations_patient_card_no.setVisibility(View.VISIBLE);
			reservations_patient_card_no.setText(data.getStringExtra("id_card"));
			if (!Util.isEmpty(patient_id)) {
				reservations_comfirm_btn.setBackgroundResource(R.drawable.mall_bg_button_confirm);
				reservations_comfirm_btn.setEnabled(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getViews() {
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
		// The failure layout doubles as a retry button: it shows the progress view again, hides
		// the content, and fetches again.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRequestLayout.setVisibility(View.VISIBLE);
				reservations_layout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				getData();
			}
		});
		reservations_patient_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HospitalReservationsActivity.this, HospitalPatientListActivity.class);
				intent.putExtra("from", "selected");
				intent.putExtra("hospital_id", hospital_id);
				// The patient list runs in selection mode and returns its choice with result code
				// 222.
				startActivityForResult(intent, 111);
			}
		});
		reservations_comfirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					showToast("请先登录");
					ConfigureUtils.goLoginActivity(mContext);
				} else {
					// The button is disabled while the POST is in flight, so it can't be sent
					// twice; both order listeners turn it back on.
					reservations_comfirm_btn.setBackgroundResource(R.drawable.read_book_download_btn);
					reservations_comfirm_btn.setEnabled(false);
					order();
				}
			}
		});
		reservations_share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AuthUtils().share(HospitalReservationsActivity.this, "", "", "", "", "");
			}
		});
	}

	private void getData() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "schedules",
				moduleData.getModule_id());
		// Each id is added as plain text, so a missing extra is sent as the string "null".
		url += "&schedule_id=" + schedule_id + "&hospital_id=" + hospital_id + "&department_id=" + department_id
				+ "&doctor_id=" + doctor_id;
		Log.d("wuxi", "url = " + url);
		StringRequest sRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mRequestLayout.setVisibility(View.GONE);
				if (Util.isValidData(response)) {
					setData(response);
				} else {
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
		mRequestQueue.add(sRequest);
	}

	/**
	 * Reads only the first element of a JSON array. Any exception, such as an empty array or text
	 * that isn't JSON, returns false, but fields already assigned before the exception stay
	 * changed.
	 */
	private boolean parseData(String json) {
		boolean flag = false;
		try {
			JSONArray jArray = new JSONArray(json);
			JSONObject jObject = jArray.getJSONObject(0);
			hospital_id = JsonUtil.parseJsonBykey(jObject, "hospital_id");
			department_id = JsonUtil.parseJsonBykey(jObject, "department_id");
			doctor_id = JsonUtil.parseJsonBykey(jObject, "doctor_id");
			schedule_id = JsonUtil.parseJsonBykey(jObject, "schedule_id");
			hospital_name = JsonUtil.parseJsonBykey(jObject, "hospital_name");
			doctor_name = JsonUtil.parseJsonBykey(jObject, "doctor_name");
			doctor_title = JsonUtil.parseJsonBykey(jObject, "doctor_title");
			department_name = JsonUtil.parseJsonBykey(jObject, "department_name");
			price = JsonUtil.parseJsonBykey(jObject, "price");
			reg_date = JsonUtil.parseJsonBykey(jObject, "reg_date");
			reg_time = JsonUtil.parseJsonBykey(jObject, "reg_time");
			week_day = JsonUtil.parseJsonBykey(jObject, "week_day");
			// flag is reached only after every key has been read.
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	private void setData(String response) {
		// On false, only the failure layout is shown, and tapping it retries.
		if (parseData(response)) {
			reservations_layout.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			Util.setText(hospital_name, reservations_hospital_name);
			Util.setText(department_name, reservations_department_name);
			Util.setText(doctor_name, reservations_doctor_name);
			Util.setText(doctor_title, reservations_doctor_level);
			// Example: a price of 10 is shown after the fee label as ￥10.
			Util.setText("挂号费用：￥" + price, reservations_price);
			// Date, weekday and time are joined with single spaces.
			Util.setText("就诊时间：" + reg_date + " " + week_day + " " + reg_time, reservations_time);
		} else {
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
		}
	}

	private void order() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "yuyue_order",
				moduleData.getModule_id());
		// The token is appended to the URL like the ids, even though the request is a POST.
		url += "&patient_id=" + patient_id + "&hospital_id=" + hospital_id + "&department_id=" + department_id
				+ "&doctor_id=" + doctor_id + "&schedule_id=" + schedule_id + "&access_token="
				+ Variable.SETTING_USER_TOKEN;
		StringRequest sRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("wuxi", "response = " + response);
				// The button is turned back on whether the booking succeeded or not, but on
				// success it is then hidden below.
				reservations_comfirm_btn.setBackgroundResource(R.drawable.mall_bg_button_confirm);
				reservations_comfirm_btn.setEnabled(true);
				if (Util.isValidData(response)) {
					// A successful booking hides the confirm button, so the same schedule can't be
					// submitted again from this screen.
					reservations_share_layout.setVisibility(View.VISIBLE);
					reservations_notice_layout.setVisibility(View.GONE);
					reservations_comfirm_btn.setVisibility(View.GONE);
					
					// Saves the booked hospital, department and doctor ids under keys that start
					// with "hospital_".
					mSharedPreferenceService.put("hospital_hospital_id", hospital_id);
					mSharedPreferenceService.put("hospital_department_id", department_id);
					mSharedPreferenceService.put("hospital_doctor_id", doctor_id);
				} else {
					showToast("预约失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				reservations_comfirm_btn.setBackgroundResource(R.drawable.mall_bg_button_confirm);
				reservations_comfirm_btn.setEnabled(true);
				Log.d("wuxi", "VolleyError = " + arg0.getMessage());
				showToast("预约失败");
			}
		});
		// 15000 ms timeout with no retry, so a slow answer never causes the whole POST to be
		// sent a second time.
		sRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
		mRequestQueue.add(sRequest);
	}
}
