/*
 * Holds two String values, add_cnt and answer, with plain accessors; both start null and nothing
 * checks them, and Answer keeps one instance in operate_info.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 问答提问或者回答对象
 */
public class AnswerOperate implements Serializable {

    private String add_cnt;
    private String answer;

    public String getAdd_cnt() {
        return add_cnt;
    }

    public void setAdd_cnt(String add_cnt) {
        this.add_cnt = add_cnt;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
