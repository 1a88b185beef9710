/*
 * Serializable detail record for one on-demand item: column id, source id, content URL, id, index
 * picture, audio flag, publish time, title and video. All nine fields are strings held as given,
 * with plain setters and getters and no checks.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class VodDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String column_id;
	private String content_fromid;
	/**
	 * content_url and video are separate strings; neither is derived from the other here, so each
	 * must be set on its own.
	 */
	private String content_url;
	private String id;
	private String indexpic;
	/**
	 * Text rather than boolean, as in VodBean, so both types are tested the same way by comparing
	 * strings.
	 */
	private String is_audio;
	private String publish_time;
	private String title;
	private String video;

	public String getColumn_id() {
		return column_id;
	}

	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}

	public String getContent_fromid() {
		return content_fromid;
	}

	public void setContent_fromid(String content_fromid) {
		this.content_fromid = content_fromid;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	public String getIs_audio() {
		return is_audio;
	}

	public void setIs_audio(String is_audio) {
		this.is_audio = is_audio;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
