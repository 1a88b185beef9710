package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds one article with title, brief, content, sort name, the ids of its neighbours and three
 * identifiers.
 */
public class ReadArticleDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brief;
	private String content;
	/**
	 * nextId and preId are just stored strings; nothing here checks that they refer to any
	 * existing article.
	 */
	private String nextId;
	private String preId;
	private String sortName;
	private String title;
	/**
	 * An int, while dataId and issueId are strings; unset, it reads 0 and they read null.
	 */
	private int id;
	private String dataId;
	private String issueId;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNextId() {
		return nextId;
	}

	public void setNextId(String nextId) {
		this.nextId = nextId;
	}

	public String getPreId() {
		return preId;
	}

	public void setPreId(String preId) {
		this.preId = preId;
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

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getIssueId() {
		return issueId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}
}
