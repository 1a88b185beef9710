/*
 * Plain serializable holder for one vote's data: text fields, option limits, a total, picture
 * lists and a list of option beans. Each field has a getter and setter that do no validation or
 * conversion. Being Serializable lets an instance travel in an Intent or Bundle. Serializing it
 * also serializes the lists it holds, so the list implementations and their elements must be
 * serializable too.
 */
package com.zenbefen.android.main.vote;

import java.io.Serializable;
import java.util.List;

/**
 * json实体
 */
public class VoteBean implements Serializable {

	/**
	 * Every one of these is kept as a String, including values that read as flags or counts, such
	 * as isVerifyCode, is_next_page, isUserLogin and preson_count. Any comparison or parsing is
	 * left to whoever reads the bean.
	 */
	private String id,title,describes,optionType,preson_count,create_time,p_id,is_next_page,p_imgInfo,p_title,isVerifyCode,
					p_brief,p_content_fromid,p_module,isUserLogin,videoUrl,audioUrl,videoImg,duration,verify_type,indexPic;
	/**
	 * These default to 0 when never set, so a reader cannot tell an unset limit or total from a
	 * real zero.
	 */
	private int min_option,max_option,total;
	/**
	 * Both lists stay null until set; the getters then return null, not an empty list.
	 */
	private List<String> picArr,p_picArr;
	private List<VoteOptionsBean> optionsBean;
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
	public String getDescribes() {
		return describes;
	}
	public void setDescribes(String describes) {
		this.describes = describes;
	}
	public String getOptionType() {
		return optionType;
	}
	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}
	/**
	 * The count is returned exactly as stored, as text, with no numeric form offered.
	 */
	public String getPreson_count() {
		return preson_count;
	}
	public void setPreson_count(String preson_count) {
		this.preson_count = preson_count;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public int getMin_option() {
		return min_option;
	}
	/**
	 * Minimum and maximum are not checked against each other; any pair is accepted.
	 */
	public void setMin_option(int min_option) {
		this.min_option = min_option;
	}
	public int getMax_option() {
		return max_option;
	}
	public void setMax_option(int max_option) {
		this.max_option = max_option;
	}
	public String getIsUserLogin() {
		return isUserLogin;
	}
	public void setIsUserLogin(String isUserLogin) {
		this.isUserLogin = isUserLogin;
	}
	public String getIsVerifyCode() {
		return isVerifyCode;
	}
	public void setIsVerifyCode(String isVerifyCode) {
		this.isVerifyCode = isVerifyCode;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it change this bean.
	 */
	public List<String> getPicArr() {
		return picArr;
	}
	/**
	 * Keeps the given reference, so later changes to that list show up in this bean.
	 */
	public void setPicArr(List<String> picArr) {
		this.picArr = picArr;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public String getVideoImg() {
		return videoImg;
	}
	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}
	public String getP_id() {
		return p_id;
	}
	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	public String getP_imgInfo() {
		return p_imgInfo;
	}
	public void setP_imgInfo(String p_imgInfo) {
		this.p_imgInfo = p_imgInfo;
	}
	public String getP_title() {
		return p_title;
	}
	public void setP_title(String p_title) {
		this.p_title = p_title;
	}
	public String getP_brief() {
		return p_brief;
	}
	public void setP_brief(String p_brief) {
		this.p_brief = p_brief;
	}
	public String getP_content_fromid() {
		return p_content_fromid;
	}
	public void setP_content_fromid(String p_content_fromid) {
		this.p_content_fromid = p_content_fromid;
	}
	public String getP_module() {
		return p_module;
	}
	public void setP_module(String p_module) {
		this.p_module = p_module;
	}
	public List<String> getP_picArr() {
		return p_picArr;
	}
	public void setP_picArr(List<String> p_picArr) {
		this.p_picArr = p_picArr;
	}
	/**
	 * Returns the same list object that was set; changing it changes the bean's options.
	 */
	public List<VoteOptionsBean> getOptionsBean() {
		return optionsBean;
	}
	public void setOptionsBean(List<VoteOptionsBean> optionsBean) {
		this.optionsBean = optionsBean;
	}
	

	/**
	 * The next-page marker is handed back as raw text; callers decide which values count as true.
	 */
	public String getIs_next_page() {
		return is_next_page;
	}
	public void setIs_next_page(String is_next_page) {
		this.is_next_page = is_next_page;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getVerify_type() {
		return verify_type;
	}
	public void setVerify_type(String verify_type) {
		this.verify_type = verify_type;
	}
	public String getIndexPic() {
		return indexPic;
	}
	public void setIndexPic(String indexPic) {
		this.indexPic = indexPic;
	}
}
