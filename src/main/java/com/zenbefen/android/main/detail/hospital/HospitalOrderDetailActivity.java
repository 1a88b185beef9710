/*
 * Shows one hospital appointment order, looked up by the "id" intent extra. onCreate sets up the
 * action bar and the injected views, then getData requests the yuyue_order_detail endpoint. On a
 * valid response, setData calls parseData, which copies the first JSON object into the string
 * fields, then fills the views and picks the status colour and button. The single button cancels
 * through yuyue_cancel when status is "0" and shares when it is "1". The button listener reads the
 * status field that parseData sets.
 */
package com.zenbefen.android.main.detail.hospital;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

public class HospitalOrderDetailActivity extends BaseSimpleActivity {

	@InjectByName
	private ScrollView order_layout;
	@InjectByName
	private TextView order_cancel_btn;
	@InjectByName
	private LinearLayout order_status_layout,order_number_layout;

	@InjectByName
	private TextView order_hospital_name;
	@InjectByName
	private TextView order_department_name;
	@InjectByName
	private TextView order_doctor_name;
	@InjectByName
	private TextView order_doctor_level;
	@InjectByName
	private TextView order_price;
	@InjectByName
	private TextView order_time;
	@InjectByName
	private TextView order_patient_name;
	@InjectByName
	private TextView order_patient_card_no;
	@InjectByName
	private TextView order_number;
	@InjectByName
	private TextView order_status;

	private ModuleData moduleData;
	/**
	 * Every field except id is filled by parseData from the detail response; id comes from the
	 * intent and is appended as &id= to both the detail and the cancel URLs.
	 */
	private String id,yuyue_id,hospital_name,department_name,doctor_name,doctor_title,price,reg_date,reg_time,week_day,patient_name,id_card,status,status_text;

	private final int MENU_COMMENTS = 4;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		moduleData=ConfigureUtils.getSignData("hospital");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		// Menu id 4 matches case 4 in onMenuClick, which opens HospitalRulesActivity.
		actionBar.addMenu(4,R.drawable.navbar_icon_jifen_2x);
		View convertView = getLayoutInflater().inflate(R.layout.hospital_order_detail, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		initBaseViews();
		// Runs after setContentView and initBaseViews, and before setListeners, because
		// setListeners dereferences the @InjectByName fields and base views such as
		// mLoadingFailureLayout.
		Injection.init(this);

		setListeners();
		actionBar.setTitle("预约单详情");
		// id must be read before getData, which appends it to the request URL.
		id = getIntent().getStringExtra("id");
		getData();
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch(mid){
			case -2: //返回
				finish();
				break;
			case 4:
				Intent in = new Intent(HospitalOrderDetailActivity.this,HospitalRulesActivity.class);
				startActivity(in);
				break;
		}

	}

	/**
	 * 设置点击监听事件
	 */
	private void setListeners(){
		order_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// status holds the value from the last parseData call: "0" cancels, "1" shares,
				// and any other value makes the click do nothing.
				if(status.equals("0")){
					cancel();
				}else if(status.equals("1")){
					// Passes this activity and five empty strings to AuthUtils.share.
					new AuthUtils().share(HospitalOrderDetailActivity.this,"","","","","");
				}
			}
		});
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On retry the failure layout is swapped for the loading layout, and the order
				// content stays hidden until setData succeeds.
				mRequestLayout.setVisibility(View.VISIBLE);
				order_layout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				getData();
			}
		});
	}

	/**
	 * 网络请求
	 */
	private void getData(){
		// For example, id "12" gives the module detail URL followed by "&id=12".
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
						+ moduleData.getSign(), "yuyue_order_detail",
				moduleData.getModule_id()) + "&id="+ id;
		Log.d("wuxi", "url = " + url);
		StringRequest sRequest = new StringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						// The loading layout is hidden in both branches; an invalid response shows
						// the failure layout, which retries when clicked.
						mRequestLayout.setVisibility(View.GONE);
						if (Util.isValidData(response)) {
							setData(response);
						} else {
							mLoadingFailureLayout.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
				// The failure layout is shown either way; the connection toast appears only when
				// Util.isConnected() returns true.
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
		mRequestQueue.add(sRequest);
	}

	/**
	 * 解析数据
	 */
	private boolean parseData(String response){
		// Expects a JSON array and uses only element 0; an empty array or non-array input throws,
		// returns false, and makes setData show the failure layout. Fields assigned before the
		// exception keep their new values.
		try{
			JSONArray array = new JSONArray(response);
			JSONObject object = array.getJSONObject(0);
			yuyue_id = JsonUtil.parseJsonBykey(object, "yuyue_id");
			status = JsonUtil.parseJsonBykey(object, "status");
			status_text = JsonUtil.parseJsonBykey(object, "status_text");
			patient_name = JsonUtil.parseJsonBykey(object, "patient_name");
			id_card = JsonUtil.parseJsonBykey(object, "id_card");
			hospital_name = JsonUtil.parseJsonBykey(object, "hospital_name");
			doctor_name = JsonUtil.parseJsonBykey(object, "doctor_name");
			doctor_title = JsonUtil.parseJsonBykey(object, "doctor_title");
			department_name = JsonUtil.parseJsonBykey(object, "department_name");
			price = JsonUtil.parseJsonBykey(object, "price");
			reg_date = JsonUtil.parseJsonBykey(object, "reg_date");
			reg_time = JsonUtil.parseJsonBykey(object, "reg_time");
			week_day = JsonUtil.parseJsonBykey(object, "week_day");
			return true;
		}catch (Exception e){
			return false;
		}
	}

	/**
	 * 设置数据
	 * @param response
	 */
	private void setData(String response){
		if(parseData(response)){
			order_layout.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			Util.setText(hospital_name,order_hospital_name);
			Util.setText(department_name,order_department_name);
			Util.setText(doctor_name,order_doctor_name);
			Util.setText(doctor_title,order_doctor_level);
			// The label and value are concatenated, so price "5" displays as "挂号费用：￥5"; the visit
			// time joins date, weekday and time with single spaces.
			Util.setText("挂号费用：￥"+price,order_price);
			Util.setText("就诊时间："+reg_date+" "+week_day+" "+reg_time,order_time);
			Util.setText(patient_name,order_patient_name);
			Util.setText(id_card,order_patient_card_no);
			Util.setText(yuyue_id,order_number,order_number_layout);
			Util.setText(status_text,order_status,order_status_layout);
			// An unrecognised status keeps the layout's default colour and button.
			if(status.equals("0")){//待就诊--可取消
				order_status.setTextColor(Color.parseColor("#dd5858"));
				order_cancel_btn.setBackgroundResource(R.drawable.read_book_download_btn);
				order_cancel_btn.setText("取消预约");
			}else if(status.equals("1")){//已就诊--可分享
				order_status.setTextColor(Color.parseColor("#3BC697"));
				order_cancel_btn.setBackgroundResource(R.drawable.hospital_share_btn_bg);
				order_cancel_btn.setText("分享就医经验");
			}else if(status.equals("2")){//已取消
				order_status.setTextColor(Color.parseColor("#bbbbbb"));
				order_cancel_btn.setVisibility(View.GONE);
			}
		}else{
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 取消预约
	 */
	private void cancel(){
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
						+ moduleData.getSign(), "yuyue_cancel",
				moduleData.getModule_id()) + "&id="+ id;
		Log.d("wuxi", "url = " + url);
		StringRequest sRequest = new StringRequest(url,
				new Response.Listener<String>() {
					// On success the activity finishes without reloading; a failure response and a
					// request error both show "取消预约失败", and the error path adds the connection
					// toast when connected.
					public void onResponse(String response) {
						if (Util.isValidData(response)) {
							showToast("取消预约成功");
							finish();
						}else{
							showToast("取消预约失败");
						}
					}
				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				showToast("取消预约失败");
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
		mRequestQueue.add(sRequest);

	}
}
