/*
 * Holds one passenger's details as six strings: an id, real name, identity number, document type,
 * ticket type and mobile number. Nothing is validated or formatted, so each value is stored
 * exactly as given, and unset fields stay null.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BusTicketPassengerBean implements Serializable {

    private String mdid;
    private String realname;
    private String idnum;
    /**
     * provetype and tickettype are codes kept as text, so they are compared as strings.
     */
    private String provetype;
    private String tickettype;
    private String mobile;

    public String getMdid() {
        return mdid;
    }

    public void setMdid(String mdid) {
        this.mdid = mdid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getProvetype() {
        return provetype;
    }

    public void setProvetype(String provetype) {
        this.provetype = provetype;
    }

    public String getTickettype() {
        return tickettype;
    }

    public void setTickettype(String tickettype) {
        this.tickettype = tickettype;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
