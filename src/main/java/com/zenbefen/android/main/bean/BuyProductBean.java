/*
 * Serializable record of one offer, all Strings stored as given. HuigouMyAdapter shows index_pic,
 * title, youhui_price, cheap_status and count_type, and passes dataId on a tap.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BuyProductBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * cheap_state and cheap_status are separate fields; setting one leaves the other unchanged,
	 * and the adapter shows only cheap_status.
	 */
	private String cheap_state;
	private String cheap_status;
	private String dataId;
	private String index_pic;
	private String list_price;
	private String sale_num;
	/**
	 * start_time and end_time are text with no format enforced here, so they need parsing before
	 * any comparison.
	 */
	private String start_time;
	private String title;
	/**
	 * youhui_price and list_price are both text, shown without conversion, so no rounding or
	 * currency sign is added here.
	 */
	private String youhui_price;
	/**
	 * count_type is displayed as-is in the row's time field.
	 */
	private String count_type;
	private String end_time;

	public String getCheap_state() {
		return cheap_state;
	}

	public void setCheap_state(String cheap_state) {
		this.cheap_state = cheap_state;
	}

	public String getCheap_status() {
		return cheap_status;
	}

	public void setCheap_status(String cheap_status) {
		this.cheap_status = cheap_status;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getIndex_pic() {
		return index_pic;
	}

	public void setIndex_pic(String index_pic) {
		this.index_pic = index_pic;
	}

	public String getList_price() {
		return list_price;
	}

	public void setList_price(String list_price) {
		this.list_price = list_price;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getYouhui_price() {
		return youhui_price;
	}

	public void setYouhui_price(String youhui_price) {
		this.youhui_price = youhui_price;
	}

	public String getCount_type() {
		return count_type;
	}

	public void setCount_type(String count_type) {
		this.count_type = count_type;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
