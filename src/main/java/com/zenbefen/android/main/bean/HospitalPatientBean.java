package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds a person's name, sex, id_card and card_tag with a string id; all values are stored exactly
 * as passed in.
 */
public class HospitalPatientBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String card_tag;
	private String id;
	private String id_card;
	private String name;
	/**
	 * Free text rather than an enum, so any value, including null, is accepted.
	 */
	private String sex;

	public String getCard_tag() {
		return card_tag;
	}

	public void setCard_tag(String card_tag) {
		this.card_tag = card_tag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
