/*
 * Serializable holder for one topic in a consultant application: an id, a name and a description
 * as strings, each with a plain getter and setter and no logic, so any of them may be null until
 * set.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 申请顾问的话题
 */
public class ApplyConsultTheme implements Serializable {

    private String theme_id;
    private String theme_name;
    private String theme_info;

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

    public String getTheme_info() {
        return theme_info;
    }

    public void setTheme_info(String theme_info) {
        this.theme_info = theme_info;
    }
}
