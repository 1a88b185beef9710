/*
 * Serializable comment record with author, avatar, content, pubTime and userName, all Strings
 * stored as given.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * author and userName are separate fields; nothing here fills one from the other or keeps them
	 * equal.
	 */
	private String author;
	private String avatar;
	private String content;
	private String pubTime;
	private String userName;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
