/*
 * Adds or edits a patient's hospital visit card. Intent extras prefill the name, phone, card
 * number and ids, and an empty "id" means add mode: add title, hidden delete button. The confirm
 * menu item validates the form and sends card_add or card_update; the delete button asks for
 * confirmation and sends card_delete. getHospitalData fetches the hospital list, and showSelector
 * offers it through MyAdapter, writing the chosen id back to hospital_id. Successful requests
 * finish the activity, except an add that carries a "from" extra, which opens
 * HospitalReservationsActivity instead.
 */
package com.zenbefen.android.main.detail.hospital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.HospitalBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.HospitalJsonParse;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.widget.uikit.MMAlert;

import java.util.List;

public class HospitalPatientCardDetailActivity extends BaseSimpleActivity {

	private ModuleData moduleData;
	@InjectByName
	private EditText patient_edit_card;
	@InjectByName
	private TextView patient_edit_delete_btn;
	@InjectByName
	private TextView patient_edit_name;
	@InjectByName
	private TextView patient_edit_phone;
	@InjectByName
	private TextView patient_edit_hospital;
	@InjectByName
	private LinearLayout patient_edit_patient_card_info_layout;
	@InjectByName
	private LinearLayout patient_edit_patient_card_info_container;

	/**
	 * Null until getHospitalData gets a valid response; the hospital field checks it to choose
	 * between opening the selector and fetching.
	 */
	private List<HospitalBean> hospitals;
	private MyAdapter adapter;

	/**
	 * All come from intent extras; card_num is re-read from the edit text and hospital_id is
	 * replaced by the selector before a request is built.
	 */
	private String id,name,cellphone,hospital_id,hospital_name,card_num,patient_id,from,id_card;//id-编辑的信息id，（如果为空，则是添加操作）

	private final int MENU_COMMENTS = 4;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		moduleData=ConfigureUtils.getSignData("hospital");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		// Menu id 4 is handled in onMenuClick, where the same Util.isEmpty(id) test as below
		// chooses addCard or updateCard.
		actionBar.addMenu(4,R.drawable.navbar_icon_sure_selector);
		View convertView = getLayoutInflater().inflate(R.layout.hospital_patient_card_detail, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		initBaseViews();
		Injection.init(this);

		setListeners();
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		cellphone = getIntent().getStringExtra("cellphone");
		hospital_id = getIntent().getStringExtra("hospital_id");
		hospital_name = getIntent().getStringExtra("hospital_name");
		card_num = getIntent().getStringExtra("card_num");
		patient_id = getIntent().getStringExtra("patient_id");
		from = getIntent().getStringExtra("from");
		id_card = getIntent().getStringExtra("id_card");
		patient_edit_name.setText(name);
		patient_edit_phone.setText(cellphone);
		patient_edit_card.setText(card_num);
		if(Util.isEmpty(id)){
			actionBar.setTitle("添加就诊卡");
			patient_edit_delete_btn.setVisibility(View.GONE);
		}else{
			actionBar.setTitle("编辑就诊卡");
		}

		// With a hospital_id the list is fetched now so the field can show that hospital's name;
		// otherwise it is fetched on the first tap of the field, and that response opens the
		// selector.
		if(!TextUtils.isEmpty(hospital_id)){
			getHospitalData();
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch(mid){
			case -2: //返回
				finish();
				break;
			case 4:
				if(Util.isEmpty(id)){
					addCard();
				}else {
					updateCard();
				}
				break;
		}

	}

	/**
	 * 设置点击监听事件
	 */
	private void setListeners(){
		patient_edit_delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first listener deletes and then dismisses; the second only dismisses.
				MMAlert.showAlert(HospitalPatientCardDetailActivity.this,"是否删除该就诊人信息？","警告",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCard();
						dialog.dismiss();
					}
				},new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
		patient_edit_hospital.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty cached list is reused; a null or empty list triggers a fetch, and
				// that fetch opens the selector only while hospital_id is still empty.
				if(hospitals != null && hospitals.size()>0){
					showSelector();
				}else{
					getHospitalData();
				}
			}
		});
	}

	/**
	 * 添加就诊卡
	 */
	private void addCard(){
		// Checks run in order, card number then hospital; the first failure shows a toast and
		// returns without sending a request.
		card_num = patient_edit_card.getText().toString().trim();
		if(Util.isEmpty(card_num)){
			showToast("就诊卡号不能为空");
			return;
		}
		if(Util.isEmpty(hospital_id)){
			showToast("医院不能为空");
			return;
		}
		// Values are appended as they stand, e.g. patient_id "7", hospital_id "3", card_num "A1"
		// give "&patient_id=7&hospital_id=3&card_num=A1".
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
						+ moduleData.getSign(), "card_add",
				moduleData.getModule_id()) + "&patient_id="+ patient_id+"&hospital_id="+ hospital_id+"&card_num="+card_num;
		Log.d("app_factory", "url = " + url);
		StringRequest sRequest = new StringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						if (Util.isValidData(response)) {
							showToast("添加成功");
						// This branch does not finish the activity; it forwards patient_id,
						// id_card and name exactly as they arrived in the intent.
						if(!TextUtils.isEmpty(from)){//有来源时跳转到预约页面
								Intent intent = new Intent(HospitalPatientCardDetailActivity.this,HospitalReservationsActivity.class);
								intent.putExtra("patient_id",patient_id);
								intent.putExtra("id_card",id_card);
								intent.putExtra("name",name);
								startActivity(intent);
							}else {//否则返回上一步
								finish();
							}
						}else{
							showToast("添加失败");
						}
					}
				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				showToast("添加失败");
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
		mRequestQueue.add(sRequest);
	}


	/**
	 * 删除就诊卡
	 */
	private void deleteCard(){
		// Needs only id; it is reached only from the delete button, which is hidden in add mode.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
						+ moduleData.getSign(), "card_delete",
				moduleData.getModule_id()) + "&id="+ id;
		StringRequest sRequest = new StringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						if (Util.isValidData(response)) {
							showToast("删除成功");
							finish();
						}else{
							showToast("删除失败");
						}
					}
				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				showToast("删除失败");
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
		mRequestQueue.add(sRequest);

	}


	/**
	 * 修改就诊卡
	 */
	private void updateCard(){
		// Same validation as addCard; the extra &id= parameter identifies the existing card to
		// change.
		card_num = patient_edit_card.getText().toString().trim();
		if(Util.isEmpty(card_num)){
			showToast("就诊卡号不能为空");
			return;
		}
		if(Util.isEmpty(hospital_id)){
			showToast("医院不能为空");
			return;
		}
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
						+ moduleData.getSign(), "card_update",
				moduleData.getModule_id()) + "&patient_id="+ patient_id+"&hospital_id="+ hospital_id+"&card_num="+card_num+"&id="+id;
		StringRequest sRequest = new StringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						if (Util.isValidData(response)) {
							showToast("编辑成功");
							finish();
						}else{
							showToast("编辑失败");
						}
					}
				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				showToast("编辑失败");
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
		mRequestQueue.add(sRequest);
	}

	/**
	 * 获取医院列表
	 */
	private void getHospitalData() {
		// Asks for count=1000 so that one request returns the whole selectable list.
		String url = ConfigureUtils.getModuleDataUrl(
				"moduleapi_" + moduleData.getSign(),
				"hospital_list", moduleData.getModule_id()) + "&count=1000";
		Log.d("wuxi", "url = " + url);
		StringRequest sRequest = new StringRequest(
				url, new Response.Listener<String>() {
			public void onResponse(String response) {
				// An invalid response is ignored without a toast, and hospitals keeps its previous
				// value.
				if (Util.isValidData(response)) {
					hospitals = HospitalJsonParse.getHospitalList(response);
					// Sets the field text for each hospital whose id equals hospital_id; when none
					// matches, the text is left unchanged.
					for(HospitalBean bean : hospitals){
						if(bean.getHospital_id().equals(hospital_id)){
							patient_edit_hospital.setText(bean.getName());
						}
					}
					if(TextUtils.isEmpty(hospital_id)){
						showSelector();
					}
				}
			}}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
		mRequestQueue.add(sRequest);
	}

	/**
	 * 显示医院列表
	 */
	private void showSelector(){
		// A new adapter wraps the current hospitals list on each call, so the dialog always
		// reflects the latest fetch.
		adapter = new MyAdapter(hospitals);
		if(adapter!=null){
			new AlertDialog.Builder(this).setTitle("选择医院").setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the clicked row's adapter position; the selected bean supplies both
					// the name shown and the hospital_id later sent by addCard or updateCard.
					HospitalBean bean = (HospitalBean)adapter.getItem(which);
					patient_edit_hospital.setText(bean.getName());
					hospital_id = bean.getHospital_id();
					dialog.dismiss();
				}
			}).create().show();
		}
	}

	/**
	 * Shows one text row per hospital; getCount returns 0 for a null list, and getItemId returns 0
	 * for every row.
	 */
	private class MyAdapter extends BaseAdapter{
		private List<HospitalBean> list;
		public MyAdapter(List<HospitalBean> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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
			// Builds a fresh row on each call without using convertView: a horizontal layout with
			// 10dp padding on all sides and a text view of width 0 and weight 1 that fills the
			// row.
			LinearLayout layout = new LinearLayout(HospitalPatientCardDetailActivity.this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(Util.dip2px(mContext,10),Util.dip2px(mContext,10),Util.dip2px(mContext,10),Util.dip2px(mContext,10));
			TextView text1 = new TextView(HospitalPatientCardDetailActivity.this);
			text1.setTextColor(Color.parseColor("#333333"));
			text1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			layout.addView(text1,lp1);

			HospitalBean bean = list.get(position);
			text1.setText(bean.getName());

			return layout;
		}
	}

}
