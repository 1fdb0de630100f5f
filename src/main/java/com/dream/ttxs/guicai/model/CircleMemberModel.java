/*
 * Serializable holder for one circle member: user id, nickname, real name, avatar URL and info
 * text, all as strings with plain accessors. The nickname and real name are kept separately with
 * no fallback between them, so display code decides which to show when one is empty.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 圈子成员
 */
public class CircleMemberModel implements Serializable {

    private String user_id;
    private String nick_name;
    private String true_name;
    private String face;
    private String info;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
