package com.zenbefen.android.main.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zenbefen.android.main.bean.CheckInBean;
import com.zenbefen.android.main.bean.MineRemindBean;
import com.zenbefen.android.main.bean.UserBean;

/**
 * The member answers (login, register, member info, sign-in platforms, check-in). Text fields are
 * read from the keys of the same name, as in JsonUtil.
 */
public class BaseJsonUtil {

	public static String parseJsonBykey(JSONObject obj, String key) {
		return JsonUtil.parseJsonBykey(obj, key);
	}

	private static UserBean userBean(JSONObject obj) {
		UserBean bean = JsonUtil.fill(new UserBean(), obj);
		JSONArray remind = obj.optJSONArray("myDate");
		if (remind != null) {
			bean.setMyDate(JsonUtil.list(remind, MineRemindBean.class));
		}
		return bean;
	}

	/**
	 * An array of members (or sign-in platforms); one object counts as a one-item array.
	 */
	public static ArrayList<UserBean> getSettingList(String data) {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		JSONArray arr = JsonUtil.toArray(data);
		for (int i = 0; i < arr.length(); i++) {
			if (arr.optJSONObject(i) != null) {
				list.add(userBean(arr.optJSONObject(i)));
			}
		}
		return list;
	}

	public static UserBean getSettingBean(String data) {
		JSONObject obj = JsonUtil.toObject(data);
		return obj == null ? null : userBean(obj);
	}

	public static CheckInBean getCheckInBean(String data) {
		return JsonUtil.getCheckInBean(data);
	}
}
