/*
 * Holds one row of the reservation list as strings: call number, circulation state, location and
 * pickup point, dates and lending grade. It has only getters and setters and no logic.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * 预约列表
 * @category 书籍预约信息
 */
public class BookStackBookOrderItemBean implements Serializable{
	private String callNo;//索取号
	private String inLoca;//预约预约日期
	private String currentCircType;//图书状态
	private String locationProperty;
	/**
	 * location is stored as given. This class does not enforce the fixed value.
	 */
	private String location;//固定定值1
	private String locationName;//馆点
	private String takeLocation;//领取点
	
	/**
	 * Despite its name, lend holds the reservation expiry date, a string like the other date
	 * fields.
	 */
	private String lend;//预约到期日
	private String lendGrd;//使用权限
	
	public String getLocationProperty() {
		return locationProperty;
	}
	public void setLocationProperty(String locationProperty) {
		this.locationProperty = locationProperty;
	}
	public String getCallNo() {
		return callNo;
	}
	public void setCallNo(String callNo) {
		this.callNo = callNo;
	}
	public String getInLoca() {
		return inLoca;
	}
	public void setInLoca(String inLoca) {
		this.inLoca = inLoca;
	}
	public String getCurrentCircType() {
		return currentCircType;
	}
	public void setCurrentCircType(String currentCircType) {
		this.currentCircType = currentCircType;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getTakeLocation() {
		return takeLocation;
	}
	public void setTakeLocation(String takeLocation) {
		this.takeLocation = takeLocation;
	}
	public String getLend() {
		return lend;
	}
	public void setLend(String lend) {
		this.lend = lend;
	}
	public String getLendGrd() {
		return lendGrd;
	}
	public void setLendGrd(String lendGrd) {
		this.lendGrd = lendGrd;
	}
	
}
