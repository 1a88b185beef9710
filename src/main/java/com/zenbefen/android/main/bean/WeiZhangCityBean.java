/*
 * Serializable city entry pairing a code with a name; WeizhangBaseBean.ProvinceBean holds a list
 * of these for each province.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class WeiZhangCityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city_code;
	private String city_name;

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
