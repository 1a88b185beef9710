package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds a doctor's name, title and speciality together with two string identifiers, stored and
 * returned unchanged.
 */
public class HospitalDoctorBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Separate from id; the two are set independently and nothing keeps them consistent.
	 */
	private String doctor_id;
	private String id;
	private String name;
	private String speciality;
	private String title;

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
