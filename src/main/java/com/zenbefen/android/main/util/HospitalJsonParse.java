/*
 * Maps the hospital booking answers to bean lists through JsonUtil.list, which fills each bean's
 * String fields from keys of the same name. Only the department answer needs its own loop, because
 * each group carries a nested children array that fill does not read.
 */
package com.zenbefen.android.main.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zenbefen.android.main.bean.HospitalBean;
import com.zenbefen.android.main.bean.HospitalDepartmentChildBean;
import com.zenbefen.android.main.bean.HospitalDepartmentParentBean;
import com.zenbefen.android.main.bean.HospitalDoctorBean;
import com.zenbefen.android.main.bean.HospitalPatientBean;
import com.zenbefen.android.main.bean.HospitalPatientCardBean;

/**
 * The hospital booking answers: arrays whose keys are the beans' field names.
 */
public class HospitalJsonParse {

	public static ArrayList<HospitalBean> getHospitalList(String data) {
		return JsonUtil.list(data, HospitalBean.class);
	}

	/**
	 * An array of department groups {name, children: [{id, department_id, name}]}. Each group's
	 * map holds its children under the group's name.
	 */
	public static ArrayList<HospitalDepartmentParentBean> getDepartmentList(String data) {
		ArrayList<HospitalDepartmentParentBean> list = new ArrayList<HospitalDepartmentParentBean>();
		JSONArray arr = JsonUtil.toArray(data);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				// fill sets the group's name before getName is used as the map key; a group
				// without a name gives a null key, which HashMap accepts.
				HospitalDepartmentParentBean bean = JsonUtil.fill(new HospitalDepartmentParentBean(), obj);
				// Each group gets its own one-entry map, so two groups with the same name don't
				// overwrite each other.
				Map<String, List<HospitalDepartmentChildBean>> map = new HashMap<String, List<HospitalDepartmentChildBean>>();
				// A missing children array gives an empty list, not null, because JsonUtil.list
				// returns an empty list for null.
				map.put(bean.getName(), JsonUtil.list(obj.optJSONArray("children"), HospitalDepartmentChildBean.class));
				bean.setMap(map);
				list.add(bean);
			}
		}
		return list;
	}

	public static ArrayList<HospitalDoctorBean> getDoctorList(String data) {
		return JsonUtil.list(data, HospitalDoctorBean.class);
	}

	public static ArrayList<HospitalPatientBean> getPatientList(String data) {
		return JsonUtil.list(data, HospitalPatientBean.class);
	}

	public static ArrayList<HospitalPatientCardBean> getPatientCardList(String data) {
		return JsonUtil.list(data, HospitalPatientCardBean.class);
	}
}
