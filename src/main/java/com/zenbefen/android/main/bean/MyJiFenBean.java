package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Groups a list of MyJiFenItemBean entries under one dateline string.
 */
public class MyJiFenBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dateline;
	private List<MyJiFenItemBean> lists;

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	/**
	 * Returns the stored list itself; it may be null if never set.
	 */
	public List<MyJiFenItemBean> getLists() {
		return lists;
	}

	public void setLists(List<MyJiFenItemBean> lists) {
		this.lists = lists;
	}
}
