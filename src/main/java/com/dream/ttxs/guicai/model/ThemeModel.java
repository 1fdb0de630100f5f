/*
 * Holds one topic (话题): id, title, detail, an online and an offline price, and a circle count,
 * each a String with a plain getter and setter.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 话题
 */
public class ThemeModel implements Serializable {

    private String id;
    private String title;
    private String detail;
    /**
     * Both prices are text; to show one with two decimals, parse it to a double and pass it to
     * Utils.parseDoubleToStirng, which turns 80 into "80.00".
     */
    private String online_price;
    private String offline_price;
    private String circle_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getOnline_price() {
        return online_price;
    }

    public void setOnline_price(String online_price) {
        this.online_price = online_price;
    }

    public String getOffline_price() {
        return offline_price;
    }

    public void setOffline_price(String offline_price) {
        this.offline_price = offline_price;
    }

    public String getCircle_num() {
        return circle_num;
    }

    public void setCircle_num(String circle_num) {
        this.circle_num = circle_num;
    }
}
