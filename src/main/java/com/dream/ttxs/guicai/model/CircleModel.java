/*
 * Holds six String fields (circle_id, circle_user_num, icon, interest_id, interest_name and
 * title), each with a plain getter and setter. No method converts or checks a value, and every
 * field is null until set.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 圈子实体类
 */
public class CircleModel implements Serializable{

    private String circle_id;
    /**
     * circle_user_num is a String, not a number, so any arithmetic or numeric sorting on it needs
     * parsing by the caller; a non-numeric value is stored as given.
     */
    private String circle_user_num;
    private String icon;
    private String interest_id;
    private String interest_name;
    private String title;


    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getInterest_id() {
        return interest_id;
    }

    public void setInterest_id(String interest_id) {
        this.interest_id = interest_id;
    }

    public String getInterest_name() {
        return interest_name;
    }

    public void setInterest_name(String interest_name) {
        this.interest_name = interest_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCircle_user_num() {
        return circle_user_num;
    }

    public void setCircle_user_num(String circle_user_num) {
        this.circle_user_num = circle_user_num;
    }
}
