/*
 * Supplies the values an item view shows for a data row, one getter per displayed field. In this
 * class every getter ignores its data argument and returns a stored field. Apart from
 * setModuleData nothing assigns those fields, so they keep Java defaults: null strings, lists and
 * images, and false booleans. The three setters that take a data argument have empty bodies.
 * SubmitItemView calls these getters on every bind, so values that differ per row require the
 * getters to be overridden.
 */
package com.zenbefen.android.main.viewstyle;

import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.ImageData;

import java.util.List;

public class ViewDataMapping {

	private boolean read;
	private String title;
	private String publish_user;
	private String source;
	private String type;
	/**
	 * SubmitItemView passes getBrief as the phone number it masks when no usable user name exists.
	 */
	private String brief;
	private String play;
	/**
	 * When empty or equal to a client placeholder, SubmitItemView falls back to brief or play
	 * instead of showing it.
	 */
	private String uname;
	private String logo;
	private String time;
	private String modualid;
	private String id;
	private String outlink;
	/**
	 * Any non-empty value shows the reply marker in both item layouts.
	 */
	private String replay;
	private String publishTimeAndSource;
	private String groupName;
	private String cssid;
	private boolean isSlide;
	private ModuleData moduleData;
	private ImageData img;
	private List<ImageData> childs;
	private String audioOnly;
	/**
	 * Only the exact string "1", together with a non-empty indexPic, shows the video cover.
	 */
	private String videoLog;//是否包含视频
	private String photoLog;//是否包含图片
	private String indexPic;//视频索引图片
	/**
	 * At most the first three entries are displayed, or two when a video cover is shown.
	 */
	private List<String> imgList;//图片
	private String keyWords;
	private String sign;
	
	public ModuleData getModuleData() {
		return moduleData;
	}
	public void setModuleData(ModuleData moduleData) {
		this.moduleData = moduleData;
	}
	public String getPublish_user(Object data) {
		return publish_user;
	}
	public String getSource(Object data) {
		return source;
	}
	public String getType(Object data) {
		return type;
	}
	public String getTitle(Object data) {
		return title;
	}
	public String getPlay(Object data) {
		return play;
	}
	public String getBrief(Object data) {
		return brief;
	}
	public String getModuleid(Object data) {
		return modualid;
	}
	public String getOutlink(Object data) {
		return outlink;
	}
	public String getId(Object data) {
		return id;
	}
	public boolean getRead(Object data) {
		return read;
	}
	public String getGroupName(Object data) {
		return groupName;
	}
	public void setGroupName(Object data, String groupName) {
	}
	
	public boolean isSlide(Object data) {
		return isSlide;
	}
	public ImageData getImg(Object data) {
		return img;
	}
	public List<ImageData> getChilds(Object data) {
		return childs;
	}
	public String getPublishTimeAndSource(Object data) {
		return publishTimeAndSource;
	}
	public void setPublishTimeAndSource(Object data,String publishTimeAndSource) {
	}
	
	public String getCssid(Object data) {
		return cssid;
	}
	public void setCssid(Object data,String cssid) {
	}
	public String getAudioOnly(Object data) {
		return audioOnly;
	}
	public String getLogo(Object data) {
		return logo;
	}
	public String getTime(Object data) {
		return time;
	}

	/*新版征稿数据映射*/
	
	public String getUname(Object data) {//提交征稿用户名
		return uname;
	}
	public String getReplay(Object data) {// 是否回复
		return replay;
	}
	public String getVideoLog(Object data) {//是否包含视频
		return videoLog;
	}
	public String getPhotoLog(Object data) {//是否包含图片
		return photoLog;
	}
	public String getIndexPic(Object data) {//视频索引图片
		return indexPic;
	}
	public List<String> getImgList(Object data){
		return imgList;
	}
	
	
	public String getKeyWords(Object data){
		return keyWords;
	}
	
	public String getSign(Object data){
		return sign;
	}
	
}
