/*
 * Holds one interest as an id and a display name; User.interest_list keeps only ids like this one,
 * as strings, without the name.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 兴趣
 */
public class Interest implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
