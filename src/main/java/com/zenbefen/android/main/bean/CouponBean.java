/*
 * Serializable coupon record with id, title, image, code, expire_time, state, vstate and outlink.
 * Every field is a String, null until set, with no validation.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class CouponBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String image;
	private String code;
	/**
	 * expire_time is free text, so any expiry check must parse it first.
	 */
	private String expire_time;
	/**
	 * state and vstate are independent fields; setting one never changes the other, so each must
	 * be read on its own.
	 */
	private String state;
	private String vstate;
	/**
	 * outlink is kept as given; nothing here checks that it is a usable link.
	 */
	private String outlink;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getVstate() {
		return vstate;
	}

	public void setVstate(String vstate) {
		this.vstate = vstate;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}
}
