/*
 * Serializable weather summary: a city name, a temperature range kept as display text, and a list
 * of image URLs.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

public class WeatherBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city_name;
	/**
	 * Held by reference and may be null or empty; the bean does not check its size or contents.
	 */
	private List<String> image_url_list;
	private String temp_range;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public List<String> getImage_url_list() {
		return image_url_list;
	}

	public void setImage_url_list(List<String> image_url_list) {
		this.image_url_list = image_url_list;
	}

	public String getTemp_range() {
		return temp_range;
	}

	public void setTemp_range(String temp_range) {
		this.temp_range = temp_range;
	}
}
