/*
 * Holds one consultant review (顾问评价): the reviewer's nickname and face, the time, the comment
 * text, a score and a list of EvaluationLabel tags. Each getter and setter reads or writes its
 * field directly, with no checks.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 顾问评价
 */
public class EvaluateModel implements Serializable {

    private String user_nick_name;
    private String user_face;
    private String create_time;
    private String comment;
    /**
     * Score is stored as text, so a caller must parse it before treating it as a number; a
     * non-numeric value is not rejected here.
     */
    private String score;
    /**
     * The tag list is stored and returned by reference, never copied.
     */
    private List<EvaluationLabel> tag;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<EvaluationLabel> getTag() {
        return tag;
    }

    public void setTag(List<EvaluationLabel> tag) {
        this.tag = tag;
    }
}
