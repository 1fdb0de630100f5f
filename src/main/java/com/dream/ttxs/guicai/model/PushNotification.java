/*
 * Holds one push notification as eighteen String fields, each with a getter and setter. Unlike the
 * other model classes, its no-argument constructor sets every field to the empty string, so a
 * fresh instance never returns null from a getter. Any setter can still store null afterwards. The
 * fields order_id, evaluate_id, reward_id, circle_id and consult_id sit side by side, and nothing
 * here picks which one applies based on type.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 消息推送实体类
 */
public class PushNotification implements Serializable {
    private String id;
    /**
     * type is free text and starts empty; no method maps it to a meaning or checks it.
     */
    private String type;
    private String content;
    private String send_user_id;
    private String send_user_nick_name;
    private String send_user_face;
    private String receive_user_id;
    /**
     * status starts empty and is plain text; no transitions between values are enforced.
     */
    private String status;
    /**
     * create_time starts as the empty string, not a time, so code reading it must handle "" as
     * well as whatever format it expects.
     */
    private String create_time;
    /**
     * All five target ids start as "", so a caller can test which one is filled with isEmpty(), as
     * long as no setter has stored null.
     */
    private String order_id;
    private String evaluate_id;
    private String reward_id;
    private String circle_id;
    /**
     * The four huanxin fields pair a user name with a password for the sender and for the
     * receiver; they are stored as given and, like every other field, start as "".
     */
    private String send_huanxin_user_name;
    private String send_huanxin_password;
    private String receive_huanxin_user_name;
    private String receive_huanxin_password;
    private String consult_id;

    /**
     * Setting all eighteen fields to "" lets callers use equals or length on any getter result
     * right after construction without a null check. A field added later must also be set here to
     * keep that property.
     */
    public PushNotification(){
        this.id = "";
        this.type = "";
        this.content = "";
        this.send_user_id = "";
        this.send_user_nick_name = "";
        this.send_user_face = "";
        this.receive_user_id = "";
        this.status = "";
        this.create_time = "";
        this.order_id = "";
        this.evaluate_id = "";
        this.reward_id = "";
        this.circle_id = "";
        this.send_huanxin_user_name = "";
        this.send_huanxin_password = "";
        this.receive_huanxin_user_name = "";
        this.receive_huanxin_password = "";
        this.consult_id="";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(String send_user_id) {
        this.send_user_id = send_user_id;
    }

    public String getSend_user_nick_name() {
        return send_user_nick_name;
    }

    public void setSend_user_nick_name(String send_user_nick_name) {
        this.send_user_nick_name = send_user_nick_name;
    }

    public String getSend_user_face() {
        return send_user_face;
    }

    public void setSend_user_face(String send_user_face) {
        this.send_user_face = send_user_face;
    }

    public String getReceive_user_id() {
        return receive_user_id;
    }

    public void setReceive_user_id(String receive_user_id) {
        this.receive_user_id = receive_user_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id(String evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getSend_huanxin_user_name() {
        return send_huanxin_user_name;
    }

    public void setSend_huanxin_user_name(String send_huanxin_user_name) {
        this.send_huanxin_user_name = send_huanxin_user_name;
    }

    public String getSend_huanxin_password() {
        return send_huanxin_password;
    }

    public void setSend_huanxin_password(String send_huanxin_password) {
        this.send_huanxin_password = send_huanxin_password;
    }

    public String getReceive_huanxin_user_name() {
        return receive_huanxin_user_name;
    }

    public void setReceive_huanxin_user_name(String receive_huanxin_user_name) {
        this.receive_huanxin_user_name = receive_huanxin_user_name;
    }

    public String getReceive_huanxin_password() {
        return receive_huanxin_password;
    }

    public void setReceive_huanxin_password(String receive_huanxin_password) {
        this.receive_huanxin_password = receive_huanxin_password;
    }

    public String getConsult_id() {
        return consult_id;
    }

    public void setConsult_id(String consult_id) {
        this.consult_id = consult_id;
    }
}
