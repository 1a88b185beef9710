package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds an event's title, content, venue, address, phone, image url, show time and id, all as
 * strings stored without validation.
 */
public class ShowBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String content;
	private String id;
	private String imgUrl;
	/**
	 * Held as text, so no date or time parsing happens here.
	 */
	private String show_time;
	/**
	 * Kept as a String, so leading zeros and symbols are preserved exactly as set.
	 */
	private String tel;
	private String title;
	private String venue;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}
}
