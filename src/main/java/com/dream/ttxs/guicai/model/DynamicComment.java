/*
 * Holds one comment record as fourteen String fields, each with a plain getter and setter. The
 * fields cover the record's own id and type, the writing user's id and display details, and a
 * second group of id and nick-name fields prefixed to_comment. They also hold the content, a
 * create time and an agree count. No method parses, checks or links values, so times and counts
 * stay as text and every field is null until set.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 圈子动态评论
 */

public class DynamicComment implements Serializable{

    private String status_comment_id;
    /**
     * to_comment_id and the to_comment_user fields are independent; setting one does not fill or
     * clear the others, so keeping them consistent is up to the caller.
     */
    private String to_comment_id;
    /**
     * type is free text; nothing here restricts it to a known set of values.
     */
    private String type;
    private String user_id;
    private String user_nick_name;
    private String content;
    private String to_comment_user_id;
    private String to_comment_user_nick_name;
    /**
     * create_time is stored as given, with no format check.
     */
    private String create_time;
    private String user_face;
    private String user_company;
    private String user_profession;
    private String city_name;
    /**
     * agree_count is kept as a String, so raising it means parsing, adding and writing it back;
     * for example, "4" becomes "5" only through the caller.
     */
    private String agree_count;

    public String getStatus_comment_id() {
        return status_comment_id;
    }

    public void setStatus_comment_id(String status_comment_id) {
        this.status_comment_id = status_comment_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTo_comment_user_id() {
        return to_comment_user_id;
    }

    public void setTo_comment_user_id(String to_comment_user_id) {
        this.to_comment_user_id = to_comment_user_id;
    }

    public String getTo_comment_user_nick_name() {
        return to_comment_user_nick_name;
    }

    public void setTo_comment_user_nick_name(String to_comment_user_nick_name) {
        this.to_comment_user_nick_name = to_comment_user_nick_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public String getAgree_count() {
        return agree_count;
    }

    public void setAgree_count(String agree_count) {
        this.agree_count = agree_count;
    }

    public String getTo_comment_id() {
        return to_comment_id;
    }

    public void setTo_comment_id(String to_comment_id) {
        this.to_comment_id = to_comment_id;
    }
}
