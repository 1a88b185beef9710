package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds one issue's name, title, cover path, publication date and an int id with a dataId string.
 */
public class ReadMagazineBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * issue, totalIssue and year are strings, so comparing them numerically needs parsing; as
	 * text, "10" sorts before "9".
	 */
	private String issue;
	private String name;
	private String picPath;
	/**
	 * Kept as text; no date format is enforced or parsed here.
	 */
	private String pubDate;
	private String title;
	private String totalIssue;
	private String year;
	private int id;
	private String dataId;

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotalIssue() {
		return totalIssue;
	}

	public void setTotalIssue(String totalIssue) {
		this.totalIssue = totalIssue;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
}
