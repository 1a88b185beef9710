/*
 * Lets the user add or edit a hospital patient (name, sex, ID card, phone, birthday) and lists
 * that patient's cards. With no "id" extra the screen opens as an empty add form. With an id, each
 * onResume fetches the patient's detail. parseData fills the shared string fields and card list,
 * and setData copies them into the views and builds one clickable row per card. The confirm menu
 * item sends an add or an update request through mRequestQueue, and the delete button sends a
 * delete request. A valid response finishes the activity. The string fields are shared by the
 * form, the request URLs and the intents to the card detail screen.
 */
package com.zenbefen.android.main.detail.hospital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.HospitalPatientCardBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.HospitalJsonParse;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalPatientDetailActivity extends BaseSimpleActivity{
	
	/**
	 * Menu id registered for the confirm icon in onCreate and matched in onMenuClick to trigger
	 * saving.
	 */
	private final int MENU_COMMENTS = 4;
	
	private ModuleData moduleData;
	@InjectByName
	private EditText patient_edit_name, patient_edit_card, patient_edit_phone;
	@InjectByName
	private TextView patient_edit_sex, patient_edit_brithday;
	@InjectByName
	private LinearLayout patient_edit_patient_card_info_layout;
	@InjectByName
	private LinearLayout patient_edit_patient_card_info_container;
	@InjectByName
	private TextView patient_edit_add_card_btn,patient_edit_delete_btn;
	@InjectByName
	private ScrollView patient_edit_layout;
	/**
	 * An empty id selects add mode. The other fields are overwritten from the form on save or from
	 * the server in parseData, and the card intents read them.
	 */
	private String id, hospital_id, name, sex, id_card, cellphone, birthday;
	private DatePickerFragment dialog;
	/**
	 * Cards of the loaded patient; stays null until parseData reads a "card_info" value.
	 */
	private List<HospitalPatientCardBean> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every request URL is built from moduleData's sign and module id, so it must be set
		// before any request can run.
		moduleData = ConfigureUtils.getSignData("hospital");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.addMenu(MENU_COMMENTS, R.drawable.navbar_icon_sure_selector);
		View convertView = getLayoutInflater().inflate(R.layout.hospital_patient_detail, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		initBaseViews();
		// The annotated view fields are used by setListeners and by the add-mode branch below, so
		// injection has to happen after setContentView and before both.
		Injection.init(this);
		dialog = new DatePickerFragment();
		setListeners();

		id = getIntent().getStringExtra("id");
		hospital_id = getIntent().getStringExtra("hospital_id");
		// Add mode has nothing to fetch, so the form is shown at once and the loading layout
		// hidden. Delete and add-card are hidden because no patient id exists yet.
		if (Util.isEmpty(id)) {
			actionBar.setTitle("添加就诊人");
			patient_edit_layout.setVisibility(View.VISIBLE);
			mRequestLayout.setVisibility(View.GONE);
			patient_edit_delete_btn.setVisibility(View.GONE);
			patient_edit_add_card_btn.setVisibility(View.GONE);
		} else {
			actionBar.setTitle("编辑就诊人");
		}
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			finish();
			break;
		case MENU_COMMENTS:
			if (Util.isEmpty(id)) {
				addPatient();
			} else {
				updatePatient();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Fetching here rather than in onCreate reloads the card list when the user returns from
		// the card detail screen.
		if (!Util.isEmpty(id)) {
			getData();
		}
		super.onResume();
	}

	private void setListeners() {
		patient_edit_delete_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				deletePatient();
			}
			
		});
		//添加就诊卡
		patient_edit_add_card_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// name and cellphone are the values last loaded or saved, so they are null if
				// detail data never arrived. A non-empty hospital_id switches the card screen to
				// "select" and also passes id_card.
				Intent intent = new Intent(HospitalPatientDetailActivity.this,HospitalPatientCardDetailActivity.class);
				intent.putExtra("patient_id", id);
				intent.putExtra("name", name);
				intent.putExtra("cellphone", cellphone);
				if (!TextUtils.isEmpty(hospital_id)) {
					intent.putExtra("hospital_id", hospital_id);
					intent.putExtra("from", "select");
					intent.putExtra("id_card", id_card);
				}
				startActivity(intent);
			}
		});

		// 选择性别
		patient_edit_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local array shadows the sex field. Picking an item only sets the text view,
				// and the field is read back from it on save. Item 0 is preselected in the dialog.
				String[] sex = {"男", "女"};
				AlertDialog.Builder builder = new AlertDialog.Builder(HospitalPatientDetailActivity.this);
				builder.setTitle("选择性别");
				builder.setSingleChoiceItems(sex, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						patient_edit_sex.setText(sex[which]);
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		// 选择出生日期
		patient_edit_brithday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.show(getSupportFragmentManager(), "datepicker");
			}
		});
		dialog.setOnPickDateListener(new DatePickerFragment.OnPickDate() {

			@Override
			public void onPick(int year, int monthOfYear, int dayOfMonth) {
				// Numbers are joined without zero padding: year 1990, month 5, day 3 gives
				// "1990-5-3".
				patient_edit_brithday.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
			}
		});
	}
	/**
	 * Trims every input, then checks in a fixed order: emptiness of name, sex, ID and phone, then
	 * phone and ID format, then birthday. The first failing check shows its toast and stops before
	 * any request.
	 */
	private void addPatient(){
		name = patient_edit_name.getText().toString().trim();
		sex = patient_edit_sex.getText().toString().trim();
		id_card = patient_edit_card.getText().toString().trim();
		cellphone = patient_edit_phone.getText().toString().trim();
		birthday = patient_edit_brithday.getText().toString().trim();
		if (Util.isEmpty(name)) {
			showToast("姓名不能为空");
			return;
		}
		if (Util.isEmpty(sex)) {
			showToast("性别不能为空");
			return;
		}
		if (Util.isEmpty(id_card)) {
			showToast("身份证号码不能为空");
			return;
		}
		if (Util.isEmpty(cellphone)) {
			showToast("手机号不能为空");
			return;
		}
		if (!checkPhoneNumber(cellphone)) {
			showToast("手机号格式不正确");
			return;
		}
		if(!checkIDCard(id_card)){
			showToast("身份证号码格式不正确");
			return;
		}
		if (Util.isEmpty(birthday)) {
			showToast("生日不能为空");
			return;
		}
		// Name and sex go through Util.enCodeUtf8. The ID, phone and birthday are appended as
		// typed.
		String url = "";
		try {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_"	+ moduleData.getSign(), "patient_add",
					moduleData.getModule_id()) + "&patient_name=" + Util.enCodeUtf8(name) + "&sex=" + Util.enCodeUtf8(sex)
					+ "&id_card=" + id_card + "&cellphone=" + cellphone + "&birthday=" + birthday + "&access_token=" +Variable.SETTING_USER_TOKEN;
		} catch (UnsupportedEncodingException e) {}
		StringRequest sRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Util.isValidData decides success. On success the screen closes, and on failure
				// the form stays open for another try.
				if (Util.isValidData(response)) {
					showToast("添加成功");
					finish();
				} else {
					showToast("添加失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("添加失败");
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
		mRequestQueue.add(sRequest);
	}
	// 11-digit mobile number, or landline with optional area code and extension
	private boolean checkPhoneNumber(String phone){
		boolean isPhone = false;
		// matches() must cover the whole string. Any 11 digits pass, as do 7–8 digit numbers with
		// an optional 3–4 digit area code and a 1–4 digit extension. For example,
		// "0551-1234567-89" matches the area-plus-extension branch.
		String expression = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
		CharSequence inputStr = phone;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isPhone = true;
		}
		return isPhone;
	}
	// 15-digit or 18-digit ID card number (last character may be x/X)
	private boolean checkIDCard(String idCard){
		boolean isIDCard = false;
		// Accepts exactly 15 digits, or 17 digits followed by a digit, x or X. Only the shape is
		// checked; there is no checksum or date check.
		String expression = "(^\\d{15}$)|(\\d{17}(?:\\d|x|X)$)";
		CharSequence inputStr = idCard;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if(matcher.matches()){
			isIDCard = true;
		}
		return isIDCard;
	}
	private void deletePatient(){
		// The server is told which patient to delete by the id extra alone.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"	+ moduleData.getSign(), "patient_delete",
				moduleData.getModule_id()) + "&id="+id;
		StringRequest sRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (Util.isValidData(response)) {
					showToast("删除成功");
					finish();
				} else {
					showToast("删除失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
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
	 * Unlike addPatient, this runs no validation, and it UTF-8 encodes all five values before
	 * sending.
	 */
	private void updatePatient(){
		name = patient_edit_name.getText().toString().trim();
		sex = patient_edit_sex.getText().toString().trim();
		id_card = patient_edit_card.getText().toString().trim();
		cellphone = patient_edit_phone.getText().toString().trim();
		birthday = patient_edit_brithday.getText().toString().trim();
		String url = "";
		try {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_"	+ moduleData.getSign(), "patient_update",
					moduleData.getModule_id()) + "&patient_name=" + Util.enCodeUtf8(name) + "&sex=" + Util.enCodeUtf8(sex) + "&id_card=" + Util.enCodeUtf8(id_card)
					+ "&cellphone=" + Util.enCodeUtf8(cellphone) + "&birthday=" + Util.enCodeUtf8(birthday) + "&access_token=" +Variable.SETTING_USER_TOKEN + "&id=" +id;
		} catch (UnsupportedEncodingException e) {
		}
		StringRequest sRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (Util.isValidData(response)) {
					showToast("编辑成功");
					finish();
				} else {
					showToast("编辑失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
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
	 * The loading layout is hidden on both success and error. The form itself only appears through
	 * setData once a valid response arrives.
	 */
	private void getData() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "patient_detail",
				moduleData.getModule_id()) + "&id=" + id;
		StringRequest sRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mRequestLayout.setVisibility(View.GONE);
				if (Util.isValidData(response)) {
					setData(response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mRequestLayout.setVisibility(View.GONE);
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
		mRequestQueue.add(sRequest);
	}

	/**
	 * Expects a JSON array and reads its first object. Any failure there returns false, though
	 * fields assigned before the failure keep their new values. A failing card_info parse is
	 * swallowed on its own, so the patient still counts as parsed and list keeps its previous
	 * value.
	 */
	private boolean parseData(String data) {
		try {
			JSONArray json = new JSONArray(data);
			JSONObject obj = json.getJSONObject(0);
			name = JsonUtil.parseJsonBykey(obj, "name");
			sex = JsonUtil.parseJsonBykey(obj, "sex");
			id_card = JsonUtil.parseJsonBykey(obj, "id_card");
			cellphone = JsonUtil.parseJsonBykey(obj, "cellphone");
			birthday = JsonUtil.parseJsonBykey(obj, "birthday");
			try {
				list = HospitalJsonParse.getPatientCardList(obj.getString("card_info"));
			} catch (Exception e) {}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private void setData(String data) {
		// The form is made visible even when parsing fails, leaving whatever the views already
		// held.
		patient_edit_layout.setVisibility(View.VISIBLE);
		if (parseData(data)) {
			patient_edit_name.setText(name);
			patient_edit_sex.setText(sex);
			patient_edit_card.setText(id_card);
			patient_edit_phone.setText(cellphone);
			patient_edit_brithday.setText(birthday);
			
			if(list != null && list.size()>0){
				patient_edit_patient_card_info_layout.setVisibility(View.VISIBLE);
				// The container is cleared first because setData runs on every onResume, and the
				// rows would otherwise be duplicated.
				patient_edit_patient_card_info_container.removeAllViews();
				int size = list.size();
				for(int i=0;i<size;i++){
					HospitalPatientCardBean bean = list.get(i);
					View view = getLayoutInflater().inflate(
							R.layout.hospital_patient_card_item, null);
					TextView item_name = (TextView) view
									.findViewById(R.id.item_name);
					item_name.setText(bean.getHospital_name());
					patient_edit_patient_card_info_container.addView(view);
					// The bean is stored as the row's tag so the click handler reads the card
					// behind the row that was tapped.
					view.setTag(bean);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							HospitalPatientCardBean bean = (HospitalPatientCardBean) v
									.getTag();
							Intent intent = new Intent(
									HospitalPatientDetailActivity.this,
									HospitalPatientCardDetailActivity.class);
							// Passing the card's id opens the detail screen on this existing card,
							// unlike the add-card button, which sends no id.
							intent.putExtra("id", bean.getId());
							intent.putExtra("patient_id",bean.getPatient_id());
							intent.putExtra("name", name);
							intent.putExtra("cellphone", cellphone);
							intent.putExtra("card_num", bean.getCard_num());
							intent.putExtra("hospital_name",bean.getHospital_name());
							intent.putExtra("hospital_id", bean.getHospital_id());
							startActivity(intent);
						}
					});
				}
			}else{
				patient_edit_patient_card_info_layout.setVisibility(View.GONE);
			}
		}
	}
}
