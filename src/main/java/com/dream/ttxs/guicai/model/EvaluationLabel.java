/*
 * Holds one review tag as an id and two text fields, name and tag_name, each with a plain getter
 * and setter; nothing ties name and tag_name together, so either may be set alone.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 评价标签
 */
public class EvaluationLabel implements Serializable {

    private String id;
    private String name;
    private String tag_name;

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

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
