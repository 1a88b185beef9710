/*
 * Holds one bus schedule result as strings: departure date and time, route stations, bus code and
 * class, seat and remaining-ticket counts, full and half fares, mileage, arrival time, a verify
 * message and a display colour. No field is computed from another and none is validated, so counts
 * and prices must be parsed before use. Two fields, mileages and passedFontColor, are declared
 * among the accessors further down, but they behave like the rest.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Most sample keys are all lowercase (departtime, remaintickets) while the matching fields are
 * camelCase (departTime, remainTickets). fullPrice and halfPrice match exactly, so anything that
 * fills fields by name has to allow for the case difference in the other keys.
 */
public class BusTicketResultBean implements Serializable {
//    {"departtime":"20:40","childsnumber":"2","terminalstationcode":"40030","departdate":"2016-07-21","buscode":"N16102","departstation":"芗城","arrivestation":"漳州","terminalstation":"漳浦","taketime":"20:40","seats":"56","buslevel":"空调卧铺","remaintickets":"56","startstation":"华侨大厦","fullPrice":"307.0","halfPrice":"153.5","verifymessage":"可订票","mileages":"221","arrivetime":"00:10","passedfontcolor":"ff007700"}

    private String departTime;
    /**
     * A count held as text, "2" in the sample, so it must be parsed before any arithmetic.
     */
    private String childsNumber;
    private String terminalStationCode;
    private String departDate;
    private String busCode;
    private String departStation;
    private String arriveStation;
    private String terminalStation;
    private String takeTime;
    /**
     * seats and remainTickets are both counts held as text. The sample has 56 of each, so once
     * parsed, 56 − 56 = 0 seats are taken.
     */
    private String seats;
    private String busLevel;
    private String remainTickets;
    private String startStation;
    /**
     * Fares are decimal strings. In the sample, halfPrice 153.5 is exactly fullPrice 307.0 / 2,
     * but this class never derives one from the other.
     */
    private String fullPrice;
    private String halfPrice;
    /**
     * Free display text, not a flag. Nothing here turns it into a yes or no value.
     */
    private String verifyMessage;
    /**
     * arriveTime can read earlier on the clock than departTime, as in the sample (20:40 out, 00:10
     * in). Sorting or comparing these strings alone does not give the real travel order.
     */
    private String arriveTime;

    public String getChildsNumber() {
        return childsNumber;
    }

    public void setChildsNumber(String childsNumber) {
        this.childsNumber = childsNumber;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getTerminalStationCode() {
        return terminalStationCode;
    }

    public void setTerminalStationCode(String terminalStationCode) {
        this.terminalStationCode = terminalStationCode;
    }

    public String getDepartDate() {
        return departDate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public String getBusCode() {
        return busCode;
    }

    public void setBusCode(String busCode) {
        this.busCode = busCode;
    }

    public String getDepartStation() {
        return departStation;
    }

    public void setDepartStation(String departStation) {
        this.departStation = departStation;
    }

    public String getArriveStation() {
        return arriveStation;
    }

    public void setArriveStation(String arriveStation) {
        this.arriveStation = arriveStation;
    }

    public String getTerminalStation() {
        return terminalStation;
    }

    public void setTerminalStation(String terminalStation) {
        this.terminalStation = terminalStation;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getBusLevel() {
        return busLevel;
    }

    public void setBusLevel(String busLevel) {
        this.busLevel = busLevel;
    }

    public String getRemainTickets() {
        return remainTickets;
    }

    public void setRemainTickets(String remainTickets) {
        this.remainTickets = remainTickets;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(String fullPrice) {
        this.fullPrice = fullPrice;
    }

    public String getHalfPrice() {
        return halfPrice;
    }

    public void setHalfPrice(String halfPrice) {
        this.halfPrice = halfPrice;
    }

    public String getVerifyMessage() {
        return verifyMessage;
    }

    public void setVerifyMessage(String verifyMessage) {
        this.verifyMessage = verifyMessage;
    }

    private String mileages;

    public String getMileages() {
        return mileages;
    }

    public void setMileages(String mileages) {
        this.mileages = mileages;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    /**
     * The colour is kept exactly as received, and no colour parsing happens here.
     */
    private String passedFontColor;

    public String getPassedFontColor() {
        return passedFontColor;
    }

    public void setPassedFontColor(String passedFontColor) {
        this.passedFontColor = passedFontColor;
    }

}
