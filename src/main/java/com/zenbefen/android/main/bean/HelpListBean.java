package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds one list entry's text fields: title, author names, avatar, creation time and two counters.
 * Every field, counts included, is a String that passes through getters and setters unchanged.
 */
public class HelpListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String account_name;
	/**
	 * A count stored as text; turning it into a number needs parsing, and Integer.parseInt throws
	 * NumberFormatException on null or non-digit input.
	 */
	private String comment_num;
	/**
	 * Free text; no format is enforced or parsed here.
	 */
	private String create_time;
	private String id;
	private String joint_num;
	private String member_avatar;
	private String member_name;
	private String title;

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJoint_num() {
		return joint_num;
	}

	public void setJoint_num(String joint_num) {
		this.joint_num = joint_num;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
