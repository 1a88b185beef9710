package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds the summary fields of an article entry.
 */
public class ReadArticleListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brief;
	private String dataId;
	/**
	 * It shares brief, dataId, sortName, title, id and issueId with ReadArticleDetailBean but has
	 * no common supertype, so converting between them means copying field by field.
	 */
	private String picPath;
	private String sortName;
	private String title;
	private int id;
	private String issueId;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIssueId() {
		return issueId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}
}
