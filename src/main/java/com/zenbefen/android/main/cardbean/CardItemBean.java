/*
 * Serializable holder of one card entry: text fields such as title, brief, outlink, several ids
 * and the module name, plus a cover picture and a list of child pictures. Every field is read and
 * written only through plain getters and setters, with no checks or defaults. Serializing a bean
 * also serializes indexpic and childs_data, so the types they hold must be serializable too.
 */
package com.zenbefen.android.main.cardbean;

import com.zenbefen.android.main.bean.CardPicBean;
import java.io.Serializable;
import java.util.List;

public class CardItemBean implements Serializable {
	/**
	 * Kept fixed so that serialized copies still match the class after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String brief;
	private List<CardPicBean> childs_data;
	private String content_id;
	private String cssid;
	private CardPicBean indexpic;
	private String module_id;
	private String outlink;
	private String title;
	private String cardId;
	private String module_name;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	/**
	 * Returns the list itself, not a copy, so changes through it alter this bean; it is null until
	 * set.
	 */
	public List<CardPicBean> getChilds_data() {
		return childs_data;
	}

	public void setChilds_data(List<CardPicBean> childs_data) {
		this.childs_data = childs_data;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getCssid() {
		return cssid;
	}

	public void setCssid(String cssid) {
		this.cssid = cssid;
	}

	public CardPicBean getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(CardPicBean indexpic) {
		this.indexpic = indexpic;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}
}
