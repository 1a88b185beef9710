/*
 * Holds the holdings view of one book. It has three permission flags, a loan count, the catalogue
 * record as a BookStackBookBean and the list of copies as nested BookStackBookDetailItemBean
 * entries. The whole graph is Serializable because the record, the ArrayList and each item type
 * implement Serializable, and it stays so only while they do.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @category 书籍的馆藏信息
 */
public class BookStackBookDetailBean implements Serializable{
	/**
	 * These flags use "0" for allowed and "-1" for not allowed, the opposite of a 0/1 boolean. A
	 * check for allowed must compare with "0", and a null flag matches neither state.
	 */
	private String canPreg; // 预约接口canPreg -1表示不能预约 0可以预约
	private String canRelegate; // 是否可退预约: -1表示不可退 0可退
	private String canServerOut; // 是否可提交投递信息 -1不可投递，0可以投递
	/**
	 * The list starts null until setItems is called. The getter returns the stored list itself, so
	 * changes made through it change this bean.
	 */
	private ArrayList<BookStackBookDetailItemBean> items;
	
	private String lend_times;
	/**
	 * The catalogue record reuses BookStackBookBean. Its loan and reservation fields are simply
	 * left unset when only catalogue data is filled.
	 */
	private BookStackBookBean marcInfo;
	private String peris;
	
	public String getCanPreg() {
		return canPreg;
	}
	public void setCanPreg(String canPreg) {
		this.canPreg = canPreg;
	}
	public String getCanRelegate() {
		return canRelegate;
	}
	public void setCanRelegate(String canRelegate) {
		this.canRelegate = canRelegate;
	}
	public String getLend_times() {
		return lend_times;
	}
	public void setLend_times(String lend_times) {
		this.lend_times = lend_times;
	}
	public String getPeris() {
		return peris;
	}
	public void setPeris(String peris) {
		this.peris = peris;
	}
	
	public String getCanServerOut() {
		return canServerOut;
	}
	public void setCanServerOut(String canServerOut) {
		this.canServerOut = canServerOut;
	}
	public ArrayList<BookStackBookDetailItemBean> getItems() {
		return items;
	}
	public void setItems(ArrayList<BookStackBookDetailItemBean> items) {
		this.items = items;
	}
	public BookStackBookBean getMarcInfo() {
		return marcInfo;
	}
	public void setMarcInfo(BookStackBookBean marcInfo) {
		this.marcInfo = marcInfo;
	}
	/**
	 * Describes one copy of the book. It is static, so it can be created and serialized without an
	 * enclosing BookStackBookDetailBean instance.
	 */
	public static class BookStackBookDetailItemBean implements Serializable{
		private String attachment;
		private String barCode;
		private String bookStat;
		private String callNo;
		/**
		 * canLendCount and totalCount are counts held as text. Showing "available of total" means
		 * parsing both, e.g. "2" and "5".
		 */
		private String canLendCount;
		private String disLocation;
		private String locationCode;
		private String locationDept;
		private String shelf;
		private String totalCount;
		private String volPeri;
		private String year;
		public String getAttachment() {
			return attachment;
		}
		public void setAttachment(String attachment) {
			this.attachment = attachment;
		}
		public String getBarCode() {
			return barCode;
		}
		public void setBarCode(String barCode) {
			this.barCode = barCode;
		}
		public String getBookStat() {
			return bookStat;
		}
		public void setBookStat(String bookStat) {
			this.bookStat = bookStat;
		}
		public String getCallNo() {
			return callNo;
		}
		public void setCallNo(String callNo) {
			this.callNo = callNo;
		}
		public String getCanLendCount() {
			return canLendCount;
		}
		public void setCanLendCount(String canLendCount) {
			this.canLendCount = canLendCount;
		}
		public String getDisLocation() {
			return disLocation;
		}
		public void setDisLocation(String disLocation) {
			this.disLocation = disLocation;
		}
		public String getLocationCode() {
			return locationCode;
		}
		public void setLocationCode(String locationCode) {
			this.locationCode = locationCode;
		}
		public String getLocationDept() {
			return locationDept;
		}
		public void setLocationDept(String locationDept) {
			this.locationDept = locationDept;
		}
		public String getShelf() {
			return shelf;
		}
		public void setShelf(String shelf) {
			this.shelf = shelf;
		}
		public String getTotalCount() {
			return totalCount;
		}
		public void setTotalCount(String totalCount) {
			this.totalCount = totalCount;
		}
		public String getVolPeri() {
			return volPeri;
		}
		public void setVolPeri(String volPeri) {
			this.volPeri = volPeri;
		}
		public String getYear() {
			return year;
		}
		public void setYear(String year) {
			this.year = year;
		}
	}
}
