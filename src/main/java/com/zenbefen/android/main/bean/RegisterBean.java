package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds the title, indexpic, url, prize and process text of an entry, all strings returned as
 * given.
 */
public class RegisterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String indexpic;
	/**
	 * Free text; nothing here interprets prize or process.
	 */
	private String prize;
	private String process;
	private String title;
	private String url;

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
