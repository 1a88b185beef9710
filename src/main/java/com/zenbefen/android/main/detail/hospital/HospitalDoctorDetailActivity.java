/*
 * Shows one doctor's profile and bookable schedules, and follows or unfollows the doctor. onCreate
 * wires the schedule list and the follow button, then getData fetches the detail into doctor.
 * setData fills the views, sets isAttention and swaps in the schedules array that ScheduleAdapter
 * reads. Both clicks rely on doctor being loaded: schedule rows exist only after setData, and
 * attention returns early while doctor is null. A schedule click passes its schedule_id and the
 * doctor's hospital, department and doctor keys to HospitalReservationsActivity.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A doctor (bean id in the "id" extra) from "doctor_detail": {name, title, speciality, brief,
 * avatar, hospital_name, department_name, hospital_id, department_id, doctor_id, is_attention,
 * schedules: [{schedule_id, reg_date, week_day, reg_time, price, remain}]}. A schedule opens the
 * booking; the button follows or unfollows the doctor ("doctor_attention").
 */
public class HospitalDoctorDetailActivity extends BaseSimpleActivity {

	private ModuleData moduleData;
	private String id;
	/**
	 * Null until getData parses a valid reply.
	 */
	private JSONObject doctor;
	/**
	 * Starts empty so the adapter shows no rows before the detail arrives.
	 */
	private JSONArray schedules = new JSONArray();
	private BaseAdapter adapter;
	private Button attention_btn;
	/**
	 * Local follow state, taken from is_attention and flipped after each accepted follow request.
	 */
	private boolean isAttention;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_doctor_detail);
		moduleData = ConfigureUtils.getSignData("hospital");
		id = getIntent().getStringExtra("id");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("医生详情");

		attention_btn = (Button) findViewById(R.id.btn_send);
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new ScheduleAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The position indexes schedules directly, the same array the adapter draws from.
				JSONObject s = schedules.optJSONObject(position);
				Intent intent = new Intent(mContext, HospitalReservationsActivity.class);
				intent.putExtra("schedule_id", s.optString("schedule_id"));
				intent.putExtra("hospital_id", doctor.optString("hospital_id"));
				intent.putExtra("department_id", doctor.optString("department_id"));
				intent.putExtra("doctor_id", doctor.optString("doctor_id"));
				startActivity(intent);
			}
		});
		attention_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attention();
			}
		});
		getData();
	}

	private void getData() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "doctor_detail", moduleData.getModule_id())
				+ "&id=" + id + "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						// The detail may come as the object itself or as a one-element array.
						doctor = t.trim().startsWith("[") ? new JSONArray(t).getJSONObject(0) : new JSONObject(t);
						setData();
					}
				} catch (Exception e) {
					// Any exception while parsing the reply or filling the views ends with this
					// toast.
					showToast("未获取到医生信息");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private void setData() {
		actionBar.setTitle(JsonUtil.parseJsonBykey(doctor, "name"));
		loader.displayImage(JsonUtil.parseJsonBykey(doctor, "avatar"), (ImageView) findViewById(R.id.item_img), ImageOption.def_50);
		((TextView) findViewById(R.id.item_title)).setText(JsonUtil.parseJsonBykey(doctor, "name") + "  "
				+ JsonUtil.parseJsonBykey(doctor, "title"));
		((TextView) findViewById(R.id.item_brief)).setText(JsonUtil.parseJsonBykey(doctor, "hospital_name") + "  "
				+ JsonUtil.parseJsonBykey(doctor, "department_name"));
		((TextView) findViewById(R.id.content)).setText("擅长：" + JsonUtil.parseJsonBykey(doctor, "speciality") + "\n"
				+ JsonUtil.parseJsonBykey(doctor, "brief"));
		// Only the string "1" counts as followed; any other or missing value shows the follow
		// label.
		isAttention = "1".equals(JsonUtil.parseJsonBykey(doctor, "is_attention"));
		attention_btn.setText(isAttention ? "取消关注" : "关注");
		// Without a schedules array the current one, empty at first, is kept.
		if (doctor.optJSONArray("schedules") != null) {
			schedules = doctor.optJSONArray("schedules");
		}
		// Redraws the schedule list from the new array.
		adapter.notifyDataSetChanged();
	}

	private void attention() {
		// Sign-in is checked before the doctor, so a signed-out tap always opens the login screen.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			ConfigureUtils.goLoginActivity(mContext);
			return;
		}
		if (doctor == null) {
			return;
		}
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "doctor_attention", moduleData.getModule_id())
				+ "&id=" + id + "&attention=" + (isAttention ? "0" : "1") + "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				if (ValidateHelper.isValidData(mActivity, t)) {
					// The flag flips only after a valid reply; for example is_attention "1" sends
					// attention=0, and once that is accepted the button shows the follow label
					// again.
					isAttention = !isAttention;
					attention_btn.setText(isAttention ? "取消关注" : "关注");
					showToast(isAttention ? "关注成功" : "已取消关注");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private class ScheduleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the schedules field on every call, so setData only needs to replace the array
			// and call notifyDataSetChanged.
			return schedules.length();
		}

		@Override
		public Object getItem(int position) {
			return schedules.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; the click handler indexes schedules by position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row keeps its views; both texts are set again below.
				convertView = getLayoutInflater().inflate(R.layout.hospital_doctor_reserve_list_item, null);
			}
			JSONObject s = schedules.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.item_title)).setText(s.optString("reg_date") + " " + s.optString("week_day") + " "
					+ s.optString("reg_time"));
			((TextView) convertView.findViewById(R.id.item_brief)).setText("挂号费：" + s.optString("price") + "元  余号："
					+ s.optString("remain"));
			return convertView;
		}
	}
}
