/*
 * Holds one entry of an order list: identifiers, type and status codes, timestamps and fee
 * amounts, all kept as strings, plus a trade-detail object and an item list whose types come from
 * BusTicketOrderDetailBean. Nothing is computed or validated, each accessor reads or writes a
 * single field, and unset fields are null. Because amounts, codes and times are all Strings,
 * comparisons and sums need parsing first; for example, the sample total_fee 200 is the text
 * "200". The fields largely mirror BusTicketOrderDetailBean.BusOrderBean, which lacks itemslist
 * and pay_qn but adds countdown fields.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表
 */
public class BusTicketOrderBean implements Serializable {
    /**
     * id : 3
     * user_id : 2
     * user_name :
     * trade_number : 0000000003
     * out_trade_number : 0000000003_0000000003_100000_0
     * out_trade_info :
     * pay_trade_number :
     * pre_pay_trade_number :
     * order_type : 0
     * pay_type : 0
     * trade_create_time : 1470728586
     * trade_deal_time : 1470728586
     * trade_delivery_time : 0
     * trade_confirm_time : 1470728586
     * trade_expire_time : 0
     * req_reserved :
     * trade_status : 1
     * trade_status_text : 未确认
     * pay_trade_status : 0
     * delivery_fee : 1000
     * product_fee : 100
     * integral_fee : 900
     * total_fee : 200
     */

    private String id;
    /**
     * The sample gives user_id as 2 and user_name as an empty string, so an empty name is a real
     * value and is different from null, which means the field was never set.
     */
    private String user_id;
    private String user_name;
    /**
     * trade_number and out_trade_number are separate strings. In the sample the second one begins
     * with the first and has extra parts joined by underscores, so the two are not
     * interchangeable.
     */
    private String trade_number;
    private String out_trade_number;
    private String pay_trade_number;
    private String pre_pay_trade_number;
    private String order_type;
    /**
     * The code is compared as text, for example "0".equals(pay_type), not by numeric equality. A
     * null value means it was never set.
     */
    private String pay_type;//0未支付1支付宝2微信
    /**
     * In the sample the create, deal and confirm times share one value, while trade_delivery_time
     * and trade_expire_time are 0. A "0" value therefore has to be handled before any formatting.
     */
    private String trade_create_time;
    private String trade_deal_time;
    private String trade_delivery_time;
    private String trade_confirm_time;
    private String trade_expire_time;
    private String req_reserved;
    /**
     * trade_status holds the code and trade_status_text holds the display text. Each has its own
     * setter, so nothing keeps the two in step.
     */
    private String trade_status;
    private String trade_status_text;
    private String pay_trade_status;
    /**
     * Fees are stored exactly as received. The sample values 100 product, 1000 delivery, 900
     * integral and 200 total fit 100 + 1000 − 900 = 200, but this class never derives total_fee
     * from the others.
     */
    private String delivery_fee;
    private String product_fee;
    private String integral_fee;
    private String total_fee;

    /**
     * Typed as the inner class BusTicketOrderDetailBean.TradInfoBean. Building a value directly
     * needs an enclosing instance, as in detail.new TradInfoBean(), and serializing this bean also
     * writes that enclosing object.
     */
    private BusTicketOrderDetailBean.TradInfoBean out_trade_info;
    /**
     * Reuses BusItemBean, whose extend list holds the passengers of each item. The getter returns
     * the stored list, not a copy.
     */
    private ArrayList<BusTicketOrderDetailBean.BusItemBean> itemslist;
    private String pay_qn;

    public String getTrade_status_text() {
        return trade_status_text;
    }

    public void setTrade_status_text(String trade_status_text) {
        this.trade_status_text = trade_status_text;
    }

    public ArrayList<BusTicketOrderDetailBean.BusItemBean> getItemslist() {
        return itemslist;
    }

    public void setItemslist(ArrayList<BusTicketOrderDetailBean.BusItemBean> itemslist) {
        this.itemslist = itemslist;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTrade_number() {
        return trade_number;
    }

    public void setTrade_number(String trade_number) {
        this.trade_number = trade_number;
    }

    public String getOut_trade_number() {
        return out_trade_number;
    }

    public void setOut_trade_number(String out_trade_number) {
        this.out_trade_number = out_trade_number;
    }

    public BusTicketOrderDetailBean.TradInfoBean getOut_trade_info() {
        return out_trade_info;
    }

    public void setOut_trade_info(BusTicketOrderDetailBean.TradInfoBean out_trade_info) {
        this.out_trade_info = out_trade_info;
    }

    public String getPay_trade_number() {
        return pay_trade_number;
    }

    public void setPay_trade_number(String pay_trade_number) {
        this.pay_trade_number = pay_trade_number;
    }

    public String getPay_qn() {
        return pay_qn;
    }

    public void setPay_qn(String pay_qn) {
        this.pay_qn = pay_qn;
    }

    public String getPre_pay_trade_number() {
        return pre_pay_trade_number;
    }

    public void setPre_pay_trade_number(String pre_pay_trade_number) {
        this.pre_pay_trade_number = pre_pay_trade_number;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getTrade_create_time() {
        return trade_create_time;
    }

    public void setTrade_create_time(String trade_create_time) {
        this.trade_create_time = trade_create_time;
    }

    public String getTrade_deal_time() {
        return trade_deal_time;
    }

    public void setTrade_deal_time(String trade_deal_time) {
        this.trade_deal_time = trade_deal_time;
    }

    public String getTrade_delivery_time() {
        return trade_delivery_time;
    }

    public void setTrade_delivery_time(String trade_delivery_time) {
        this.trade_delivery_time = trade_delivery_time;
    }

    public String getTrade_confirm_time() {
        return trade_confirm_time;
    }

    public void setTrade_confirm_time(String trade_confirm_time) {
        this.trade_confirm_time = trade_confirm_time;
    }

    public String getTrade_expire_time() {
        return trade_expire_time;
    }

    public void setTrade_expire_time(String trade_expire_time) {
        this.trade_expire_time = trade_expire_time;
    }

    public String getReq_reserved() {
        return req_reserved;
    }

    public void setReq_reserved(String req_reserved) {
        this.req_reserved = req_reserved;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public String getPay_trade_status() {
        return pay_trade_status;
    }

    public void setPay_trade_status(String pay_trade_status) {
        this.pay_trade_status = pay_trade_status;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getProduct_fee() {
        return product_fee;
    }

    public void setProduct_fee(String product_fee) {
        this.product_fee = product_fee;
    }

    public String getIntegral_fee() {
        return integral_fee;
    }

    public void setIntegral_fee(String integral_fee) {
        this.integral_fee = integral_fee;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

}
