/*
 * Serializable check-in result holding copywriting_credit and status as Strings; callers compare
 * status by exact text.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class CheckInBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String copywriting_credit;
	private String status;

	public String getCopywriting_credit() {
		return copywriting_credit;
	}

	public void setCopywriting_credit(String copywriting_credit) {
		this.copywriting_credit = copywriting_credit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
