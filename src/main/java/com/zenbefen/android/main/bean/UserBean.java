/*
 * Serializable snapshot of a signed-in member: access token, account names and mobile, credit and
 * grade text, sign-in and binding flags, linked Sina and Tencent profile fields, a list of
 * MineRemindBean entries and a numeric id. Every field is set and read through a plain setter and
 * getter with no validation, conversion or copying, so the object holds exactly what its last
 * setters received. Flags such as isSign and is_bind_mobile are kept as strings, so their meaning
 * lies with the code that compares them.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {
	/**
	 * Fixed at 1L so serialized copies stay readable when fields are added; a field whose type
	 * changes, such as id, would fail to read back from older data.
	 */
	private static final long serialVersionUID = 1L;
	private String access_token;
	private String avatar;
	private String copywriting_credit;
	private String credit1;
	private String digital;
	private String digitalname;
	private String graname;
	private String isSign;
	private String is_bind_mobile;
	private String is_exist_password;
	private String mark;
	private String member_id;
	private String member_name;
	private String mobile;
	/**
	 * Kept by reference; serializing the bean needs the runtime list and each MineRemindBean in it
	 * to be serializable, or writing the object throws NotSerializableException.
	 */
	private List<MineRemindBean> myDate;
	private String name;
	private String nextgrade;
	private String nextgraderate;
	/**
	 * Not marked transient, so it is written out with the rest of the object whenever the bean is
	 * serialized.
	 */
	private String password;
	private String sina_avatar_url;
	private String sina_name;
	private String tencent_head;
	private String tencent_nick;
	private String tencent_openid;
	private String type;
	/**
	 * The only primitive field: it reads 0 until setId runs, while every String field reads null,
	 * so 0 cannot be told apart from an unset id here.
	 */
	private int id;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCopywriting_credit() {
		return copywriting_credit;
	}

	public void setCopywriting_credit(String copywriting_credit) {
		this.copywriting_credit = copywriting_credit;
	}

	public String getCredit1() {
		return credit1;
	}

	public void setCredit1(String credit1) {
		this.credit1 = credit1;
	}

	public String getDigital() {
		return digital;
	}

	public void setDigital(String digital) {
		this.digital = digital;
	}

	public String getDigitalname() {
		return digitalname;
	}

	public void setDigitalname(String digitalname) {
		this.digitalname = digitalname;
	}

	public String getGraname() {
		return graname;
	}

	public void setGraname(String graname) {
		this.graname = graname;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getIs_bind_mobile() {
		return is_bind_mobile;
	}

	public void setIs_bind_mobile(String is_bind_mobile) {
		this.is_bind_mobile = is_bind_mobile;
	}

	public String getIs_exist_password() {
		return is_exist_password;
	}

	public void setIs_exist_password(String is_exist_password) {
		this.is_exist_password = is_exist_password;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public List<MineRemindBean> getMyDate() {
		return myDate;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getMyDate.
	 */
	public void setMyDate(List<MineRemindBean> myDate) {
		this.myDate = myDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNextgrade() {
		return nextgrade;
	}

	public void setNextgrade(String nextgrade) {
		this.nextgrade = nextgrade;
	}

	public String getNextgraderate() {
		return nextgraderate;
	}

	public void setNextgraderate(String nextgraderate) {
		this.nextgraderate = nextgraderate;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSina_avatar_url() {
		return sina_avatar_url;
	}

	public void setSina_avatar_url(String sina_avatar_url) {
		this.sina_avatar_url = sina_avatar_url;
	}

	public String getSina_name() {
		return sina_name;
	}

	public void setSina_name(String sina_name) {
		this.sina_name = sina_name;
	}

	public String getTencent_head() {
		return tencent_head;
	}

	public void setTencent_head(String tencent_head) {
		this.tencent_head = tencent_head;
	}

	public String getTencent_nick() {
		return tencent_nick;
	}

	public void setTencent_nick(String tencent_nick) {
		this.tencent_nick = tencent_nick;
	}

	public String getTencent_openid() {
		return tencent_openid;
	}

	public void setTencent_openid(String tencent_openid) {
		this.tencent_openid = tencent_openid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
