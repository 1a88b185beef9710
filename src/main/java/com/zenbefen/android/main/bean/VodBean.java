/*
 * Serializable listing entry for one on-demand item: id, name, icon, publish time, content update
 * time and an is_audio value. Times and is_audio stay as raw strings, so ordering by time or
 * testing for audio is left to callers, which must parse or compare the text themselves.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class VodBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content_update_time;
	private String icon;
	private String id;
	private String is_audio;
	private String name;
	private String publish_time;

	public String getContent_update_time() {
		return content_update_time;
	}

	public void setContent_update_time(String content_update_time) {
		this.content_update_time = content_update_time;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIs_audio() {
		return is_audio;
	}

	public void setIs_audio(String is_audio) {
		this.is_audio = is_audio;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
}
