/*
 * Plain data holder for one circle post (圈子动态): who posted it (id, nickname, face, company,
 * profession, city), what was posted (content, creation time, image list), two totals and a list
 * of DynamicComment objects. Every scalar is a String, the totals included, so code that shows or
 * compares them must parse them itself. Each getter returns the field as stored and each setter
 * replaces it with no checks, so any field is null until it is set.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子动态
 */
public class Dynamic implements Serializable {

    private String status_id;
    private String user_id;
    private String user_nick_name;
    private String user_face;
    private String user_company;
    private String user_profession;
    private String city_name;
    private String content;
    private String create_time;
    /**
     * Holds image addresses in list order; setImg_arr stores the caller's list object itself, not
     * a copy, so later changes to that list show through here.
     */
    private List<String> img_arr;//图片地址
    private String is_consult_comment;
    /**
     * The agree and comment totals are text such as "12"; nothing here keeps status_comment_total
     * in step with the size of status_comment, so the two can differ.
     */
    private String status_agree_total;
    private String status_comment_total;
    /**
     * getStatus_comment hands back the same list object that setStatus_comment stored; nothing
     * here copies or filters it.
     */
    private List<DynamicComment> status_comment;

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public String getUser_face() {
        return user_face;
    }

    public void setUser_face(String user_face) {
        this.user_face = user_face;
    }

    public String getUser_company() {
        return user_company;
    }

    public void setUser_company(String user_company) {
        this.user_company = user_company;
    }

    public String getUser_profession() {
        return user_profession;
    }

    public void setUser_profession(String user_profession) {
        this.user_profession = user_profession;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<String> getImg_arr() {
        return img_arr;
    }

    public void setImg_arr(List<String> img_arr) {
        this.img_arr = img_arr;
    }

    public String getIs_consult_comment() {
        return is_consult_comment;
    }

    public void setIs_consult_comment(String is_consult_comment) {
        this.is_consult_comment = is_consult_comment;
    }

    public String getStatus_agree_total() {
        return status_agree_total;
    }

    public void setStatus_agree_total(String status_agree_total) {
        this.status_agree_total = status_agree_total;
    }

    public String getStatus_comment_total() {
        return status_comment_total;
    }

    public void setStatus_comment_total(String status_comment_total) {
        this.status_comment_total = status_comment_total;
    }

    public List<DynamicComment> getStatus_comment() {
        return status_comment;
    }

    public void setStatus_comment(List<DynamicComment> status_comment) {
        this.status_comment = status_comment;
    }
}
