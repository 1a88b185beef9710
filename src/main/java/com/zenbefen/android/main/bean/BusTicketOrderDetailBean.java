/*
 * Models an order detail as one object: an order header in BusOrderBean, its items in BusItemBean,
 * an address bean, and a list of BusOrderPayBean payment entries. The header links down to
 * TradInfoBean for trip and ticket values, and each item links down to its passengers; data only
 * flows from the outer bean into these nested beans. No method computes or validates anything,
 * every value is a String, a bean or a list, and unset fields are null. The name pay_type is a
 * single String code in BusOrderBean but a list of payment entries on this outer class.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BusTicketOrderDetailBean implements Serializable {
    /**
     * The header stays null until set, so callers that read header fields must check it for null
     * first.
     */
    private BusOrderBean order;
    /**
     * The field is named item but holds a list. BusTicketOrderBean keeps the same element type
     * under itemslist.
     */
    private ArrayList<BusItemBean> item;
    private BusTicketAddressBean address;
    /**
     * A list of BusOrderPayBean entries. It shares its name with the String field
     * BusOrderBean.pay_type, so match these fields by type, not by name, when moving data between
     * them.
     */
    private ArrayList<BusOrderPayBean> pay_type;

    public BusOrderBean getOrder() {
        return order;
    }

    public void setOrder(BusOrderBean order) {
        this.order = order;
    }

    /**
     * Returns the stored list itself. Edits made by callers change this bean, and null means the
     * list was never set.
     */
    public ArrayList<BusItemBean> getItem() {
        return item;
    }

    public void setItem(ArrayList<BusItemBean> item) {
        this.item = item;
    }

    public BusTicketAddressBean getAddress() {
        return address;
    }

    public void setAddress(BusTicketAddressBean address) {
        this.address = address;
    }

    public ArrayList<BusOrderPayBean> getPay_type() {
        return pay_type;
    }

    public void setPay_type(ArrayList<BusOrderPayBean> pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * This class is static nested, so it can be created without an outer instance. Its only
     * content is the passenger list held in extend, which may be null or empty.
     */
    public static class BusItemBean implements Serializable {
        /**
         * Each entry is a BusTicketPassengerBean holding string fields such as name, identity
         * number and ticket type.
         */
        private ArrayList<BusTicketPassengerBean> extend;

        public ArrayList<BusTicketPassengerBean> getExtend() {
            return extend;
        }

        public void setExtend(ArrayList<BusTicketPassengerBean> extend) {
            this.extend = extend;
        }
    }


    /**
     * This is a non-static inner class. Each instance keeps a hidden reference to a
     * BusTicketOrderDetailBean, must be created as outer.new TradInfoBean(), and Java
     * serialization writes that outer object along with it. Its fields describe one trip ticket as
     * strings, including prices that need parsing before any arithmetic.
     */
    public class TradInfoBean implements Serializable {
        private String trade_numberk;//外部订单编号,一般由抢火车票提供的订单编号
        private String ticket_number;//取票号码,抢火车票在线支付出票成功的时候才有
        private String ticket_pwd;//动态取票码,抢火车票在线支付出票成功的时候才有
        private String on_station;//上车站点,可能为空
        private String start_station;//发车站点
        /**
         * Date and time arrive as separate strings, and format_depart_time is a third, independent
         * string. None is derived from the others here, so setting one leaves the rest unchanged.
         */
        private String depart_date;//乘车日期
        private String dest;//目的地,可能为空
        private String depart_time;//乘车时间
        private String seat_number;//座号,可能为空(循环乘车才有)
        private String gate_number;//检票口,可能为空
        /**
         * price, full_price, take_ticket_fee, free_children_num and total_price are independent
         * strings. This class never checks that total_price agrees with the others.
         */
        private String price;//票价
        private String train_number;//班次
        private String full_price;//全价
        private String take_ticket_fee;//取票费
        /**
         * A count stored as text, so a value such as "2" must be parsed before it is added to any
         * passenger total.
         */
        private String free_children_num;//免费儿童数
        private String total_price;//总金额
        private String format_depart_time;

        public String getFormat_depart_time() {
            return format_depart_time;
        }

        public void setFormat_depart_time(String format_depart_time) {
            this.format_depart_time = format_depart_time;
        }

        public String getFull_price() {
            return full_price;
        }

        public void setFull_price(String full_price) {
            this.full_price = full_price;
        }

        public String getTrade_numberk() {
            return trade_numberk;
        }

        public void setTrade_numberk(String trade_numberk) {
            this.trade_numberk = trade_numberk;
        }

        public String getTicket_number() {
            return ticket_number;
        }

        public void setTicket_number(String ticket_number) {
            this.ticket_number = ticket_number;
        }

        public String getTicket_pwd() {
            return ticket_pwd;
        }

        public void setTicket_pwd(String ticket_pwd) {
            this.ticket_pwd = ticket_pwd;
        }

        public String getOn_station() {
            return on_station;
        }

        public void setOn_station(String on_station) {
            this.on_station = on_station;
        }

        public String getStart_station() {
            return start_station;
        }

        public void setStart_station(String start_station) {
            this.start_station = start_station;
        }

        public String getTrain_number() {
            return train_number;
        }

        public void setTrain_number(String train_number) {
            this.train_number = train_number;
        }

        public String getDepart_date() {
            return depart_date;
        }

        public void setDepart_date(String depart_date) {
            this.depart_date = depart_date;
        }

        public String getDest() {
            return dest;
        }

        public void setDest(String dest) {
            this.dest = dest;
        }

        public String getDepart_time() {
            return depart_time;
        }

        public void setDepart_time(String depart_time) {
            this.depart_time = depart_time;
        }

        public String getSeat_number() {
            return seat_number;
        }

        public void setSeat_number(String seat_number) {
            this.seat_number = seat_number;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getGate_number() {
            return gate_number;
        }

        public void setGate_number(String gate_number) {
            this.gate_number = gate_number;
        }

        public String getTake_ticket_fee() {
            return take_ticket_fee;
        }

        public void setTake_ticket_fee(String take_ticket_fee) {
            this.take_ticket_fee = take_ticket_fee;
        }

        public String getFree_children_num() {
            return free_children_num;
        }

        public void setFree_children_num(String free_children_num) {
            this.free_children_num = free_children_num;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }
    }

    /**
     * Static nested order header. It has the same fields as BusTicketOrderBean except itemslist
     * and pay_qn, and adds countdown and countdown_text. Its out_trade_info uses the inner
     * TradInfoBean, so serializing a header also writes that value's enclosing detail object.
     */
    public static class BusOrderBean implements Serializable {
        private String id;
        private String user_id;
        private String user_name;
        private String trade_number;
        private String out_trade_number;
        private TradInfoBean out_trade_info;
        private String pay_trade_number;
        private String pre_pay_trade_number;
        private String order_type;
        private String pay_type;
        private String trade_create_time;
        private String trade_deal_time;
        private String trade_delivery_time;
        private String trade_confirm_time;
        private String trade_expire_time;
        private String req_reserved;
        /**
         * trade_status and trade_status_text have separate setters, so updating the code without
         * the text leaves them out of step.
         */
        private String trade_status;
        private String trade_status_text;
        private String pay_trade_status;
        /**
         * Fees stay as strings. total_fee is stored as given and is never summed from
         * delivery_fee, product_fee and integral_fee.
         */
        private String delivery_fee;
        private String product_fee;
        private String integral_fee;
        private String total_fee;

        /**
         * countdown is text. Any timer built on it must parse it and handle null, because no
         * default is set here.
         */
        private String countdown;
        /**
         * This display text sits beside countdown, but the two are set separately and nothing
         * keeps them consistent.
         */
        private String countdown_text;

        public String getReq_reserved() {
            return req_reserved;
        }

        public void setReq_reserved(String req_reserved) {
            this.req_reserved = req_reserved;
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

        public TradInfoBean getOut_trade_info() {
            return out_trade_info;
        }

        public void setOut_trade_info(TradInfoBean out_trade_info) {
            this.out_trade_info = out_trade_info;
        }

        public String getPay_trade_number() {
            return pay_trade_number;
        }

        public void setPay_trade_number(String pay_trade_number) {
            this.pay_trade_number = pay_trade_number;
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

        public String getCountdown() {
            return countdown;
        }

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }

        public String getCountdown_text() {
            return countdown_text;
        }

        public void setCountdown_text(String countdown_text) {
            this.countdown_text = countdown_text;
        }

        public String getTrade_status_text() {
            return trade_status_text;
        }

        public void setTrade_status_text(String trade_status_text) {
            this.trade_status_text = trade_status_text;
        }
    }

    /**
     * Static nested payment entry made of three strings. The sample gives uniqueid as "1", so ids
     * are compared as text, not as numbers.
     */
    public static class BusOrderPayBean implements Serializable {
        /**
         * {"uniqueid":"1","title":"\u4f59\u989d\u652f\u4ed8","brief":"\u6709\u4f59\u989d\u76f4\u63a5\u4f7f\u7528"}
         */

        private String uniqueid;
        private String title;
        private String brief;


        public String getUniqueid() {
            return uniqueid;
        }

        public void setUniqueid(String uniqueid) {
            this.uniqueid = uniqueid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }
    }
}
