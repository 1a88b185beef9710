/*
 * Holds a name, address, level, picture string and two separate identifiers, each stored and
 * returned as given without validation.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class HospitalBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	/**
	 * Independent of id: setting one never changes the other, so callers must decide which
	 * identifier they read.
	 */
	private String hospital_id;
	private String id;
	private String index_pic;
	private String level;
	private String name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHospital_id() {
		return hospital_id;
	}

	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndex_pic() {
		return index_pic;
	}

	public void setIndex_pic(String index_pic) {
		this.index_pic = index_pic;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
