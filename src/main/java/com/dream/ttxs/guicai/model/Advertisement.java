/*
 * Serializable holder for one advertisement: five string fields, each with a plain getter and
 * setter and no checks, so any field may be null or empty. type is stored as text, so code that
 * branches on it compares strings such as "1" and "2", not numbers.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 广告
 */
public class Advertisement implements Serializable {

    private String id;
    private String title;
    private String type;//1 打开网页 jump_url, 2 打开专题顾问列表
    private String exter_img;//图片地址
    private String jump_url;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExter_img() {
        return exter_img;
    }

    public void setExter_img(String exter_img) {
        this.exter_img = exter_img;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
