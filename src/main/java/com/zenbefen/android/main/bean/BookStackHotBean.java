/*
 * Serializable group that holds a title, api and more as Strings, plus a list of BookStackBookBean
 * entries.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

public class BookStackHotBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String api;
	/**
	 * setData stores the list by reference and getData returns that same reference, so edits made
	 * through either side show in the bean. It stays null until set.
	 */
	private List<BookStackBookBean> data;
	private String more;
	private String title;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public List<BookStackBookBean> getData() {
		return data;
	}

	public void setData(List<BookStackBookBean> data) {
		this.data = data;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
