package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds one order's display fields, including title, image, outlink, price, star and two state
 * strings. All are strings stored and returned unchanged.
 */
public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;
	private String outlink;
	private String star;
	/**
	 * state and vstate are independent fields; setting one does not touch the other.
	 */
	private String state;
	/**
	 * A price kept as text; arithmetic or comparison needs parsing first, which fails on null or
	 * non-numeric values.
	 */
	private String team_price;
	private String title;
	private String vstate;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTeam_price() {
		return team_price;
	}

	public void setTeam_price(String team_price) {
		this.team_price = team_price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVstate() {
		return vstate;
	}

	public void setVstate(String vstate) {
		this.vstate = vstate;
	}
}
