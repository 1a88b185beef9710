/*
 * Holds one real-time bus arrival record as plain strings: a station name and report time, a bay,
 * the bus's own number, a last-bus note, a marker with a title, picture, brief and detail text,
 * and a dwell duration. There is no logic here. Each getter returns the field as it was last set,
 * and a field that was never set is null.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * 巴士实时到站Bean
 */
public class BusRealTimeBean implements Serializable {

    /**
     * The explicit serialVersionUID keeps Java serialization compatible when fields are added or
     * removed. Change it only if older serialized instances should be rejected.
     */
    private static final long serialVersionUID = -7346504418098295437L;

    private String stationname;//站名
    /**
     * The time is kept as text and is never parsed here, so callers must parse or format it
     * themselves.
     */
    private String actdatetime;//当前及报站时间

    private String stationnum;//车位
    private String busselfid;//公车自编号
    private String lastBus;//末班车

    private String flag_title;//标记说明标题
    private String flag_pic;//标记说明图片
    private String brief;//标记说明简述
    private String descr;//标记说明详情

    /**
     * The duration is a free-text String, not a number, so any arithmetic on it needs parsing
     * first.
     */
    private String stop;//停车多久

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getActdatetime() {
        return actdatetime;
    }

    public void setActdatetime(String actdatetime) {
        this.actdatetime = actdatetime;
    }

    public String getStationnum() {
        return stationnum;
    }

    public void setStationnum(String stationnum) {
        this.stationnum = stationnum;
    }

    public String getBusselfid() {
        return busselfid;
    }

    public void setBusselfid(String busselfid) {
        this.busselfid = busselfid;
    }

    public String getLastBus() {
        return lastBus;
    }

    public void setLastBus(String lastBus) {
        this.lastBus = lastBus;
    }

    public String getFlag_title() {
        return flag_title;
    }

    public void setFlag_title(String flag_title) {
        this.flag_title = flag_title;
    }

    public String getFlag_pic() {
        return flag_pic;
    }

    public void setFlag_pic(String flag_pic) {
        this.flag_pic = flag_pic;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

}
