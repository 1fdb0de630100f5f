/*
 * Holds one order as mutable fields: String ids, a title, times and three separate status Strings,
 * plus references to an OrderStatus, a Consultant, a User and an OfflineMeet. Each accessor only
 * stores or returns its field by reference, so nested objects are shared with whoever set them and
 * stay null until set. Nothing here derives one status from another or checks order_type against
 * meet_info.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 顾问列表订单
 */
public class OrderConsult implements Serializable {

    private String order_id;
    private String title;
    private String create_time;
    private String evaluate_id;
    /**
     * status holds an OrderStatus object, separate from the trade_status and offline_trade_status
     * Strings; no method keeps these in agreement.
     */
    private OrderStatus status;
    private Consultant consult;
    private User user;
    /**
     * consult_start_time and create_time are Strings kept as given, with no format check and no
     * ordering enforced between them.
     */
    private String consult_start_time;
    /**
     * meet_info may be null for any order; nothing ties its presence to order_type.
     */
    private OfflineMeet meet_info;
    private String order_type;
    private String trade_status;
    private String offline_trade_status;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public Consultant getConsult() {
        return consult;
    }

    public void setConsult(Consultant consult) {
        this.consult = consult;
    }

    public String getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id(String evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getConsult_start_time() {
        return consult_start_time;
    }

    public void setConsult_start_time(String consult_start_time) {
        this.consult_start_time = consult_start_time;
    }

    public OfflineMeet getMeet_info() {
        return meet_info;
    }

    public void setMeet_info(OfflineMeet meet_info) {
        this.meet_info = meet_info;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public String getOffline_trade_status() {
        return offline_trade_status;
    }

    public void setOffline_trade_status(String offline_trade_status) {
        this.offline_trade_status = offline_trade_status;
    }
}
