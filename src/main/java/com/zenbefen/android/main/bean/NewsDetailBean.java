package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a full news item: its text, ids, media strings, a material array and a list of related
 * NewsBean items. Serializing it serializes that list and each NewsBean in it, so the whole nested
 * graph travels with the bean. Getters return the stored array and list directly, so changes made
 * through them alter the bean.
 */
public class NewsDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brief;
	private String column_id;
	private String column_name;
	private String content;
	private String content_id;
	/**
	 * A single string, separate from the material array; nothing here keeps the two consistent.
	 */
	private String content_material_list;
	private String content_url;
	/**
	 * Held as text, so using it as a length of time needs parsing by the caller.
	 */
	private String duration;
	/**
	 * A plain string here, unlike NewsBean's img, which is an ImageData.
	 */
	private String indexpic;
	private String keywords;
	/**
	 * The caller's array is stored as is and returned as is, so writes to its elements affect
	 * every holder of it.
	 */
	private String[] material;
	private String module_id;
	private String publish_time;
	private String source;
	/**
	 * Typed as ArrayList, not List, so only ArrayList instances can be assigned; each NewsBean
	 * element is serialized along with this bean.
	 */
	private ArrayList<NewsBean> specialData;
	private String title;
	private String video_url;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getColumn_id() {
		return column_id;
	}

	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getContent_material_list() {
		return content_material_list;
	}

	public void setContent_material_list(String content_material_list) {
		this.content_material_list = content_material_list;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String[] getMaterial() {
		return material;
	}

	public void setMaterial(String[] material) {
		this.material = material;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public ArrayList<NewsBean> getSpecialData() {
		return specialData;
	}

	public void setSpecialData(ArrayList<NewsBean> specialData) {
		this.specialData = specialData;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
}
