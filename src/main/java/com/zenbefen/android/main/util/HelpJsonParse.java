package com.zenbefen.android.main.util;

import java.util.ArrayList;

import com.zenbefen.android.main.bean.HelpListBean;

/**
 * The mutual-help lists (my attentions, my answers, my questions): an array of questions whose
 * keys are HelpListBean's field names.
 */
public class HelpJsonParse {

	public static ArrayList<HelpListBean> getHelpListData(String data) {
		return JsonUtil.list(data, HelpListBean.class);
	}
}
