/*
 * Holds one reward (打赏) record: the giver's nickname and face, a title, the amount and the
 * creation time, all as strings with plain getters and setters.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 打赏记录
 */
public class RewardModel implements Serializable {

    private String user_nick_name;
    private String user_face;
    private String title;
    /**
     * money is text and may be null; parse it before adding amounts together.
     */
    private String money;
    private String create_time;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
