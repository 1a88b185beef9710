/*
 * Serializable holder for one card's data: title, timing fields, an optional HTML body with its
 * size, a link, display flags and a list of CardItemBean entries. Every field except the list is a
 * String. Nothing here parses or validates values; each setter stores the given reference as is.
 * Because it is Serializable, instances can travel in an Intent or Bundle, provided CardItemBean
 * is serializable too.
 */
package com.zenbefen.android.main.cardbean;

import java.io.Serializable;
import java.util.List;

public class CardBean implements Serializable{
/**
 * Fixed at 1, so serialized copies stay compatible only while the field layout is unchanged.
 */
private static final long serialVersionUID = 1L;
	private String cardId;
	private String title;
	private String is_title;
	private String validtime;
	private String contentnumber;
	private String create_time;
	private String update_time;
	/**
	 * Stored and returned as the same list object, so changes made through getCardItems show up in
	 * this card.
	 */
	private List<CardItemBean> cardItems;
	private String is_html;
	private String htmltext;
	private String more_link;
	private String dingbian_outer_show;
	private String dingbian_inner_show ;
	
    /**
     * Read and written through getHtmlWidth and getHtmlHeigh, whose capitalisation differs from
     * the fields. Bean tools that map names by field may not pair them.
     */
    private String htmlwidth;
    private String htmlheigh;
    

    public String getHtmlWidth() {
        return htmlwidth;
    }

    public void setHtmlWidth(String htmlWidth) {
        this.htmlwidth = htmlWidth;
    }

    public String getHtmlHeigh() {
        return htmlheigh;
    }

    public void setHtmlHeigh(String htmlHeigh) {
        this.htmlheigh = htmlHeigh;
    }
	
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Flags such as is_title and is_html are kept as raw strings. Callers decide which values
	 * count as true.
	 */
	public String getIs_title() {
		return is_title;
	}
	public void setIs_title(String is_title) {
		this.is_title = is_title;
	}
	public String getValidtime() {
		return validtime;
	}
	public void setValidtime(String validtime) {
		this.validtime = validtime;
	}
	public String getContentnumber() {
		return contentnumber;
	}
	public void setContentnumber(String contentnumber) {
		this.contentnumber = contentnumber;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public List<CardItemBean> getCardItems() {
		return cardItems;
	}
	public void setCardItems(List<CardItemBean> cardItems) {
		this.cardItems = cardItems;
	}
    public String getIs_html() {
        return is_html;
    }
    public void setIs_html(String is_html) {
        this.is_html = is_html;
    }
    public String getHtmltext() {
        return htmltext;
    }
    public void setHtmltext(String htmltext) {
        this.htmltext = htmltext;
    }
    public String getMore_link() {
        return more_link;
    }
    public void setMore_link(String more_link) {
        this.more_link = more_link;
    }
    public String getDingbian_outer_show() {
        return dingbian_outer_show;
    }
    public void setDingbian_outer_show(String dingbian_outer_show) {
        this.dingbian_outer_show = dingbian_outer_show;
    }
    public String getDingbian_inner_show() {
        return dingbian_inner_show;
    }
    public void setDingbian_inner_show(String dingbian_inner_show) {
        this.dingbian_inner_show = dingbian_inner_show;
    }
	
	
}
