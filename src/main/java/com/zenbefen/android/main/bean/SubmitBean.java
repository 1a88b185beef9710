/*
 * Serializable record of one submission: author name, user name and phone, avatar, brief and
 * opinion text, index picture, a list of picture strings, photo and video entries, module id,
 * client and creation time. Each field is stored and returned as given, with no validation, so a
 * caller filling it for sending must set each value itself.
 */
package com.zenbefen.android.main.bean;

import com.zenbefen.android.main.common.ImageData;
import java.io.Serializable;
import java.util.List;

public class SubmitBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Typed as ImageData rather than String, so serializing this bean also needs the ImageData
	 * instance held here to be serializable at runtime.
	 */
	private ImageData avatarUrl;
	private String brief;
	private String client;
	private String create_time;
	private String id;
	private String indexPic;
	private String module_id;
	private String name;
	private String opinion;
	private String photolog;
	/**
	 * List does not promise serializability; writing the bean succeeds only if the concrete list
	 * assigned here is serializable, or NotSerializableException is thrown.
	 */
	private List<String> picsList;
	private String tel;
	private String userName;
	private String videolog;

	public ImageData getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(ImageData avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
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

	public String getIndexPic() {
		return indexPic;
	}

	public void setIndexPic(String indexPic) {
		this.indexPic = indexPic;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getPhotolog() {
		return photolog;
	}

	public void setPhotolog(String photolog) {
		this.photolog = photolog;
	}

	public List<String> getPicsList() {
		return picsList;
	}

	public void setPicsList(List<String> picsList) {
		this.picsList = picsList;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVideolog() {
		return videolog;
	}

	public void setVideolog(String videolog) {
		this.videolog = videolog;
	}
}
