package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds an int id plus imgPath, indexPic and aid strings.
 */
public class ReadArticleImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgPath;
	private String indexPic;
	private int id;
	/**
	 * Stored as text and never checked against any article bean's id.
	 */
	private String aid;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getIndexPic() {
		return indexPic;
	}

	public void setIndexPic(String indexPic) {
		this.indexPic = indexPic;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}
}
