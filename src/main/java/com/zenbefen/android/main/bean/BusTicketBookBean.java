/*
 * Carries two lists, BusTicketCouponBean entries and BusTicketAddressBean entries, and nothing
 * links them. Both lists stay null until set. Each getter returns the stored list itself, so a
 * caller that edits the returned list edits this bean.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BusTicketBookBean implements Serializable {
    private ArrayList<BusTicketCouponBean> couponlist;
    private ArrayList<BusTicketAddressBean> addresslist;

    public ArrayList<BusTicketCouponBean> getCouponlist() {
        return couponlist;
    }

    public void setCouponlist(ArrayList<BusTicketCouponBean> couponlist) {
        this.couponlist = couponlist;
    }

    public ArrayList<BusTicketAddressBean> getAddresslist() {
        return addresslist;
    }

    public void setAddresslist(ArrayList<BusTicketAddressBean> addresslist) {
        this.addresslist = addresslist;
    }
}
