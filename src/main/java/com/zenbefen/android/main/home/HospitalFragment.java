/*
 * Shows the user's saved hospital, department and doctor choices for a hospital booking module,
 * and sends taps to the selection, booking and personal list screens. getContentView reads three
 * saved ids from preferences. For each id whose prerequisites are also saved, it sends a Volley
 * request for the matching list, and the response handler scans that list for the saved id, fills
 * the labels and stores the entry's server id. Those stored ids (id, departmentId, doctorId) gate
 * the click listeners, so a choice can only be made after the level above it has resolved. The
 * three requests are independent, so their responses can arrive in any order.
 */
package com.zenbefen.android.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.HospitalBean;
import com.zenbefen.android.main.bean.HospitalDepartmentChildBean;
import com.zenbefen.android.main.bean.HospitalDepartmentParentBean;
import com.zenbefen.android.main.bean.HospitalDoctorBean;
import com.zenbefen.android.main.detail.hospital.HospitalDepartmentSelectActivity;
import com.zenbefen.android.main.detail.hospital.HospitalDoctorDetailActivity;
import com.zenbefen.android.main.detail.hospital.HospitalDoctorSelectActivity;
import com.zenbefen.android.main.detail.hospital.HospitalMyDoctorListActivity;
import com.zenbefen.android.main.detail.hospital.HospitalMyOrderListActivity;
import com.zenbefen.android.main.detail.hospital.HospitalPatientListActivity;
import com.zenbefen.android.main.detail.hospital.HospitalSelectActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.HospitalJsonParse;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ModuleBackEvent so that back() can return to the home screen, depending on the active
 * template.
 */
public class HospitalFragment extends BaseSimpleFragment implements ModuleBackEvent {

	/**
	 * Static, so every instance shares the last value assigned in onCreateView. The request URLs
	 * and back() read it, so it must be set before either runs.
	 */
	public static ModuleData moduleData;

	@InjectByName
	private LinearLayout bottom_layout;

	@InjectByName
	private RelativeLayout hospital_selected_btn; // 选择医院

	@InjectByName
	private TextView hospital_name_hint; // 请选择医院...

	@InjectByName
	private TextView hospital_name; // 医院名称

	@InjectByName
	private TextView hospital_address; // 医院地址

	@InjectByName
	private RelativeLayout department_selected_btn; // 选择科室

	@InjectByName
	private TextView department_name_hint; // 请选择科室...

	@InjectByName
	private TextView department_name; // 科室名称

	@InjectByName
	private RelativeLayout doctor_selected_btn; // 选择医生

	@InjectByName
	private TextView doctor_name_hint; // 请选择医生...

	@InjectByName
	private TextView doctor_name; // 医生名字

	@InjectByName
	private TextView doctor_level; // 医生级别

	@InjectByName
	private TextView doctor_specialty; // 医生擅长

	@InjectByName
	private TextView registered_btn; // 立即预约

	@InjectByName
	private LinearLayout reservations_layout;// 我的预约

	@InjectByName
	private LinearLayout focus_layout;//关注

	@InjectByName
	private LinearLayout patient_layout;// 患者就诊人

	/**
	 * Server id of the matched hospital, which is not the same as hospital_id. It is set only by
	 * setHospitalData and passed as the "id" extra to department selection, so it stays null until
	 * a hospital response matches.
	 */
	private String id;

	/**
	 * Saved selections read from preferences. The empty-string default means nothing has been
	 * chosen yet.
	 */
	private String hospital_id;

	private String department_id;

	private String doctor_id;

	/**
	 * Server id of the matched department, set by setDepartmentData. Doctor selection stays
	 * blocked until it is set.
	 */
	private String departmentId;

	/**
	 * Server id of the matched doctor, set by setDoctorData. It decides whether registered_btn
	 * opens the doctor's detail page or restarts at hospital selection.
	 */
	private String doctorId;

	/**
	 * back() does nothing unless this is true. Nothing in this class changes it from true.
	 */
	private boolean isCanScrollToRight = true;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		hospital_id = mSharedPreferenceService.get("hospital_hospital_id", "");
		department_id = mSharedPreferenceService.get(
				"hospital_department_id", "");
		doctor_id = mSharedPreferenceService.get("hospital_doctor_id", "");

		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(
				R.layout.hospital, null);
		// Must run before any injected view is touched, because every hint and label below is
		// reached through these fields.
		Injection.init(this, mContentView);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);

		// The lookups form a cascade. A department needs a saved hospital, and a doctor needs
		// both. For example, with a hospital saved but no department saved, only the hospital is
		// fetched, and the department and doctor hints are shown.
		if (TextUtils.isEmpty(hospital_id)) {
			hospital_name_hint.setText("请选择医院...");
		} else {
			getHospitalData();
		}

		if (TextUtils.isEmpty(department_id) || TextUtils.isEmpty(hospital_id)) {
			department_name_hint.setText("请选择科室...");
		} else {
			getDepartmentData(hospital_id);
		}

		if (TextUtils.isEmpty(doctor_id) || TextUtils.isEmpty(department_id)
				|| TextUtils.isEmpty(hospital_id)) {
			doctor_name_hint.setText("请选择医生...");
		} else {
			getDoctorData(hospital_id, department_id);
		}

		setListeners();

		return mContentView;

	}

	/**
	 * Selection buttons check the ids filled in asynchronously. A tap made before the matching
	 * response arrives, or after a response with no match, shows a toast instead of opening the
	 * screen.
	 */
	private void setListeners() {
		hospital_selected_btn.setOnClickListener(new View.OnClickListener() {// 选择医院

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								HospitalSelectActivity.class);
						mContext.startActivity(intent);
					}
				});
		department_selected_btn.setOnClickListener(new View.OnClickListener() {// 选择科室

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(id)) {
							Intent intent = new Intent(mContext,
									HospitalDepartmentSelectActivity.class);
							intent.putExtra("id", id);
							mContext.startActivity(intent);
						} else {
							showToast("请选择医院");
						}
					}
				});
		doctor_selected_btn.setOnClickListener(new View.OnClickListener() {// 选择医生

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(departmentId)) {
							Intent intent = new Intent(mContext,
									HospitalDoctorSelectActivity.class);
							intent.putExtra("id", departmentId);
							mContext.startActivity(intent);
						} else {
							showToast("请选择科室");
						}
					}
				});
		// Without a resolved doctor, booking falls back to choosing a hospital from the start.
		registered_btn.setOnClickListener(new View.OnClickListener() {// 立即预约

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(doctorId)) {
					Intent intent = new Intent(mContext,
							HospitalDoctorDetailActivity.class);
					intent.putExtra("id", doctorId);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							HospitalSelectActivity.class);
					mContext.startActivity(intent);
				}
			}
		});

		reservations_layout.setOnClickListener(new View.OnClickListener() {// 我的预约

					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext,
								HospitalMyOrderListActivity.class));
					}
				});
		focus_layout.setOnClickListener(new View.OnClickListener() {// 关注的医生

					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext,
								HospitalMyDoctorListActivity.class));
					}
				});
		patient_layout.setOnClickListener(new View.OnClickListener() {// 患者就诊人

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								HospitalPatientListActivity.class);
						// Marks that the patient list was opened from here, with the value "edit".
						intent.putExtra("from", "edit");
						mContext.startActivity(intent);
					}
				});
	}

	/**
	 * Reads the "module" entry from the fragment arguments and also hands it to the base class
	 * before the base view creation runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 左键回调接口，第一层向右滑动那么将回到首页
	 */

	@Override
	public void back() {
		// Drawer and magazine templates always go home. The tabbed template goes home only when
		// the module counts as a "more" module. Any other template name does nothing.
		if (isCanScrollToRight) {
			if ("drawer".equals(ConfigureUtils.temp_name)) {// 传统模板
				((HomeEvent) getActivity()).toHome();
			} else if ("magazine".equals(ConfigureUtils.temp_name)) {// 杂志模板、
				((HomeEvent) getActivity()).toHome();
			} else if ("tabbed".equals(ConfigureUtils.temp_name)) {// 选项卡
				if (ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
					((HomeEvent) getActivity()).toHome();
				}
			}
		}
	}

	/**
	 * Requests the module's full hospital list with no hospital filter, so the saved hospital is
	 * found on the client in setHospitalData. An invalid response or a network error only restores
	 * the hint.
	 */
	private void getHospitalData() {// 当前选中的医院
		String url = ConfigureUtils.getModuleDataUrl(
				"moduleapi_" + moduleData.getSign(),
				"hospital_list",
				moduleData.getModule_id());
		Log.d("wuxi", "url = " + url);
		StringRequest sRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (Util.isValidData(response)) {
							setHospitalData(response);
						} else {
							hospital_name_hint.setText("请选择医院...");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						hospital_name_hint.setText("请选择医院...");
					}
				});
		mRequestQueue.add(sRequest);
	}

	/**
	 * Scans every entry without breaking early, so if several entries share the saved hospital_id,
	 * the last one wins. If the list is non-empty but nothing matches, no label changes and id
	 * stays unset. Each bean's hospital_id must be non-null, because equals is called on it.
	 */
	private void setHospitalData(String response) {
		List<HospitalBean> hospital_list = HospitalJsonParse
				.getHospitalList(response);
		if (hospital_list != null && hospital_list.size() > 0) {
			for (HospitalBean mhospitalList : hospital_list) {
				if (mhospitalList.getHospital_id().equals(hospital_id)) {
					hospital_name_hint.setText("");
					hospital_name.setText(mhospitalList.getName());
					hospital_address.setText(mhospitalList.getAddress());
					id = mhospitalList.getId();// 选中医院的ID
				}
			}
		} else {
			hospital_name_hint.setText("请选择医院...");
		}
	}

	/**
	 * Same request pattern as getHospitalData, but filtered by the saved hospital_id, which is
	 * appended unencoded as a query parameter.
	 */
	private void getDepartmentData(String hospital_id) {// 当前选中的医院科室
		String url = ConfigureUtils.getModuleDataUrl(
				"moduleapi_" + moduleData.getSign(),
				"depart_list",
				moduleData.getModule_id())
				+ "&hospital_id="
				+ hospital_id;
		Log.d("wuxi", "url = " + url);
		StringRequest sRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (Util.isValidData(response)) {
							setDepartmentData(response);
						} else {
							department_name_hint.setText("请选择科室...");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						department_name_hint.setText("请选择科室...");
					}
				});
		mRequestQueue.add(sRequest);
	}

	/**
	 * Flattens the grouped departments into one list, then looks for the saved department_id in
	 * it. For example, groups holding [A, B] and [C] become [A, B, C] before the scan.
	 */
	private void setDepartmentData(String response) {
		List<HospitalDepartmentParentBean> department_parent_list = HospitalJsonParse
				.getDepartmentList(response);
		if (department_parent_list != null && department_parent_list.size() > 0) {
			// Every parent group is searched. Each group's children are looked up in its map under
			// the group's own name.
			List<HospitalDepartmentChildBean> department_child_list = new ArrayList<HospitalDepartmentChildBean>();
			for (HospitalDepartmentParentBean department_parent : department_parent_list) {
				List<HospitalDepartmentChildBean> children = (List) department_parent
						.getMap().get(department_parent.getName());
				if (children != null) {
					department_child_list.addAll(children);
				}
			}
			if (department_child_list != null && department_child_list.size() > 0) {
				for (HospitalDepartmentChildBean mdepartment_child_list : department_child_list) {
					// The comparison uses the child's department_id against the saved value, but
					// the value stored for later is the child's getId(), which is the extra later
					// passed to doctor selection. As with hospitals, the last match wins, and no
					// match leaves departmentId unset.
					if (mdepartment_child_list.getDepartment_id().equals(
							department_id)) {
						department_name_hint.setText("");
						departmentId = mdepartment_child_list.getId();
						department_name
								.setText(mdepartment_child_list.getName());
					}
				}
			} else {
				department_name_hint.setText("请选择科室...");
			}
		} else {
			department_name_hint.setText("请选择科室...");
		}
	}

	/**
	 * Filtered by both saved ids, so the server is asked only for the doctors of the saved
	 * hospital and department.
	 */
	private void getDoctorData(String hospital_id, String department_id) {// 当前选中的医生
		String url = ConfigureUtils.getModuleDataUrl(
				"moduleapi_" + moduleData.getSign(),
				"doctor_list",
				moduleData.getModule_id())
				+ "&hospital_id="
				+ hospital_id
				+ "&department_id="
				+ department_id;
		Log.d("wuxi", "url = " + url);
		StringRequest sRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (Util.isValidData(response)) {
							setDoctorData(response);
						} else {
							doctor_name_hint.setText("请选择医生...");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						doctor_name_hint.setText("请选择医生...");
					}
				});
		mRequestQueue.add(sRequest);
	}

	/**
	 * Finds the saved doctor_id in the list and shows that doctor's name, title and speciality.
	 * Its getId() is kept for the booking button. No match leaves the labels and doctorId
	 * untouched.
	 */
	private void setDoctorData(String response) {
		List<HospitalDoctorBean> doctor_list = HospitalJsonParse
				.getDoctorList(response);
		if (doctor_list != null && doctor_list.size() > 0) {
			for (HospitalDoctorBean mdoctor_list : doctor_list) {
				if (mdoctor_list.getDoctor_id().equals(doctor_id)) {
					doctor_name_hint.setText("");
					doctorId = mdoctor_list.getId();
					doctor_name.setText(mdoctor_list.getName());
					doctor_level.setText(mdoctor_list.getTitle());
					doctor_specialty.setText(mdoctor_list.getSpeciality());
				}
			}
		} else {
			doctor_name_hint.setText("请选择医生...");
		}
	}

}
