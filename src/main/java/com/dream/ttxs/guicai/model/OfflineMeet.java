/*
 * Holds five String fields (meet_question, meet_time, meet_introduce, meet_location and
 * meet_theme), each with a getter and setter; OrderConsult keeps one in meet_info. Nothing here
 * parses meet_time or checks any value, so all five stay null until set.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 约见
 */
public class OfflineMeet implements Serializable {

    private String meet_question;
    /**
     * meet_time is plain text, so ordering or comparing meetings by time needs the caller to parse
     * it first.
     */
    private String meet_time;
    private String meet_introduce;
    private String meet_location;
    private String meet_theme;

    public String getMeet_theme() {
        return meet_theme;
    }

    public void setMeet_theme(String meet_theme) {
        this.meet_theme = meet_theme;
    }

    public String getMeet_question() {
        return meet_question;
    }

    public void setMeet_question(String meet_question) {
        this.meet_question = meet_question;
    }

    public String getMeet_introduce() {
        return meet_introduce;
    }

    public void setMeet_introduce(String meet_introduce) {
        this.meet_introduce = meet_introduce;
    }

    public String getMeet_location() {
        return meet_location;
    }

    public void setMeet_location(String meet_location) {
        this.meet_location = meet_location;
    }

    public String getMeet_time() {
        return meet_time;
    }

    public void setMeet_time(String meet_time) {
        this.meet_time = meet_time;
    }
}
