/*
 * Serializable holder for one bike station record. Every field is a String with a plain getter and
 * setter and no logic, so values are stored exactly as given and read null until set. Distances,
 * coordinates and counts stay text, so the code that uses them must parse them and handle null or
 * non-numeric values.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BikeBean implements Serializable {
	/**
	 * Fixed at 1L, so adding or removing fields does not change the stream id. An older stream
	 * still reads, with fields it lacks left null and fields it has that are no longer declared
	 * dropped.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	private String brief;
	private String carparkName;
	/**
	 * Underscored names such as company_brief carry into the accessor names (getCompany_brief), so
	 * renaming a field renames its public accessors too. A renamed field also reads as null from
	 * streams written under the old name.
	 */
	private String company_brief;
	private String company_id;
	private String company_name;
	private String content;
	private String create_time;
	/**
	 * currentNum and parkNum are text, so comparing them as strings goes wrong:
	 * "10".compareTo("9") is negative. They must be parsed before any numeric comparison or sum.
	 */
	private String currentNum;
	private String customer_hotline;
	/**
	 * dataId, station, stationName and stationNum are independent fields; nothing here keeps them
	 * consistent with one another.
	 */
	private String dataId;
	private String dateline;
	/**
	 * distance is stored as text and this class fixes no unit or format for it.
	 */
	private String distance;
	private String districtName;
	/**
	 * image_currentNum and image_parkNum are separate from currentNum and parkNum; setting one
	 * never updates the other.
	 */
	private String image_currentNum;
	private String image_parkNum;
	private String img_num;
	/**
	 * latitude and longitude are text. Double.parseDouble throws on null or non-numeric input, so
	 * any map or distance use needs a guard.
	 */
	private String latitude;
	private String longitude;
	private String name;
	private String parkNum;
	private String regionName;
	private String station;
	private String stationName;
	private String stationNum;
	private String station_icon;
	private String title;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getCarparkName() {
		return carparkName;
	}

	public void setCarparkName(String carparkName) {
		this.carparkName = carparkName;
	}

	public String getCompany_brief() {
		return company_brief;
	}

	public void setCompany_brief(String company_brief) {
		this.company_brief = company_brief;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCurrentNum() {
		return currentNum;
	}

	public void setCurrentNum(String currentNum) {
		this.currentNum = currentNum;
	}

	public String getCustomer_hotline() {
		return customer_hotline;
	}

	public void setCustomer_hotline(String customer_hotline) {
		this.customer_hotline = customer_hotline;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getImage_currentNum() {
		return image_currentNum;
	}

	public void setImage_currentNum(String image_currentNum) {
		this.image_currentNum = image_currentNum;
	}

	public String getImage_parkNum() {
		return image_parkNum;
	}

	public void setImage_parkNum(String image_parkNum) {
		this.image_parkNum = image_parkNum;
	}

	public String getImg_num() {
		return img_num;
	}

	public void setImg_num(String img_num) {
		this.img_num = img_num;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParkNum() {
		return parkNum;
	}

	public void setParkNum(String parkNum) {
		this.parkNum = parkNum;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationNum() {
		return stationNum;
	}

	public void setStationNum(String stationNum) {
		this.stationNum = stationNum;
	}

	public String getStation_icon() {
		return station_icon;
	}

	public void setStation_icon(String station_icon) {
		this.station_icon = station_icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
