/*
 * Serializable message entry with detail, id, time and title strings plus a read flag; the flag is
 * a primitive boolean, so a new bean counts as unread until setRead(true) is called.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class UserMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String detail;
	private String id;
	private String time;
	private String title;
	private boolean read;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
