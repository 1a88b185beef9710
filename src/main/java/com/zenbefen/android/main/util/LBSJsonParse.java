/*
 * Turns a JSON array text into a list of LBSListBean sorts: each object element fills a bean
 * through JsonUtil, and its subset array becomes that bean's list of TagBean entries.
 */
package com.zenbefen.android.main.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zenbefen.android.main.bean.LBSListBean;
import com.zenbefen.android.main.bean.TagBean;

/**
 * The nearby-place sorts: an array of sorts {id, image, ..., subset: [{id, name, linkUrl,
 * indexpic}]}.
 */
public class LBSJsonParse {

	public static ArrayList<LBSListBean> getLBSListData(String data) {
		ArrayList<LBSListBean> list = new ArrayList<LBSListBean>();
		JSONArray arr = JsonUtil.toArray(data);
		for (int i = 0; i < arr.length(); i++) {
			// Elements that are not objects give null here and are skipped, so the list can be
			// shorter than the array.
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				LBSListBean bean = JsonUtil.fill(new LBSListBean(), obj);
				bean.setSubset(JsonUtil.list(obj.optJSONArray("subset"), TagBean.class));
				list.add(bean);
			}
		}
		return list;
	}
}
