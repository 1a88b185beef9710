/*
 * One option of a vote, filled by VoteDetailActivity2's parse: its id, title and vote count, all
 * held as text.
 */
package com.zenbefen.android.main.vote;

import java.io.Serializable;

public class VoteOptionsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	/**
	 * Count kept as text; the detail screen converts it with 0 as the default.
	 */
	private String total;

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

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
