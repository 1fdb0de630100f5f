/*
 * Wraps a single good_id string for one area of expertise (擅长领域), with a plain getter and setter.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 擅长领域
 */
public class GoodAt implements Serializable {

    private String good_id;

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }
}
