package com.zenbefen.android.main.bean;

import com.zenbefen.android.main.common.ImageData;
import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

/**
 * Holds one news item's text fields, images and two boolean flags. It is Parcelable by delegating
 * to Java serialization: writeToParcel writes the whole object graph, and CREATOR reads it back,
 * so the images list and img travel with the bean.
 */
public class NewsBean implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;
	private String brief;
	private String column_name;
	private String content_fromid;
	private String cssid;
	private String id;
	private List<ImageData> images;
	private ImageData img;
	private String keywords;
	private String module_id;
	private String outlink;
	private String publish_time;
	private String publish_user;
	private String source;
	private String title;
	/**
	 * Booleans default to false, so a freshly built bean is unread and not a slide until set.
	 */
	private boolean read;
	private boolean slide;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getContent_fromid() {
		return content_fromid;
	}

	public void setContent_fromid(String content_fromid) {
		this.content_fromid = content_fromid;
	}

	public String getCssid() {
		return cssid;
	}

	public void setCssid(String cssid) {
		this.cssid = cssid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the stored list; any non-serializable list or ImageData in it makes parcelling fail.
	 */
	public List<ImageData> getImages() {
		return images;
	}

	public void setImages(List<ImageData> images) {
		this.images = images;
	}

	public ImageData getImg() {
		return img;
	}

	public void setImg(ImageData img) {
		this.img = img;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getPublish_user() {
		return publish_user;
	}

	public void setPublish_user(String publish_user) {
		this.publish_user = publish_user;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isSlide() {
		return slide;
	}

	public void setSlide(boolean slide) {
		this.slide = slide;
	}

	/**
	 * Passed to the detail screens in an intent's list; the parcel carries the serialized bean.
	 */
	public static final Parcelable.Creator<NewsBean> CREATOR = new Parcelable.Creator<NewsBean>() {
		// Expects the parcel's current position to hold an object written by writeToParcel; a
		// different object there makes the cast throw ClassCastException.
		public NewsBean createFromParcel(Parcel in) {
			return (NewsBean) in.readSerializable();
		}

		// Returns an array of nulls that the Parcelable machinery fills in.
		public NewsBean[] newArray(int size) {
			return new NewsBean[size];
		}
	};

	/**
	 * Returns 0 because the bean carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the object through Java serialization, so flags are ignored and every field,
	 * including nested ImageData values, must be serializable.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
}
