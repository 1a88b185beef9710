package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Links a card_num to a patient_id and a hospital, keeping both hospital_id and hospital_name
 * along with its own id.
 */
public class HospitalPatientCardBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String card_num;
	private String hospital_id;
	/**
	 * Stored as its own copy, not looked up from hospital_id, so the two can disagree if only one
	 * setter is called.
	 */
	private String hospital_name;
	private String id;
	private String patient_id;

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}

	public String getHospital_id() {
		return hospital_id;
	}

	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPatient_id() {
		return patient_id;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}
}
