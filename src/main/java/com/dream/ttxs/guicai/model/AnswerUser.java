/*
 * Holds one entry of an Answer's answer_user list: user_id, user_photo, user_name, cnt, is_accept,
 * user_type and consult_id as Strings, plus a nested Comment. Each accessor only stores or returns
 * its field with no checks, so every value stays null until set.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 问答回答对象
 */

public class AnswerUser implements Serializable {

    private String user_id;
    private String user_photo;
    private String user_name;
    private String cnt;
    /**
     * This entry's is_accept and the parent Answer's is_accept are separate fields, and nothing
     * here keeps them in sync.
     */
    private String is_accept;
    private String user_type;
    private String consult_id;
    /**
     * Left null until setConsult_comment is called; the Comment is stored and returned by
     * reference, so a change made through either holder is seen by both.
     */
    private Comment consult_comment;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getIs_accept() {
        return is_accept;
    }

    public void setIs_accept(String is_accept) {
        this.is_accept = is_accept;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getConsult_id() {
        return consult_id;
    }

    public void setConsult_id(String consult_id) {
        this.consult_id = consult_id;
    }

    public Comment getConsult_comment() {
        return consult_comment;
    }

    public void setConsult_comment(Comment consult_comment) {
        this.consult_comment = consult_comment;
    }
}
