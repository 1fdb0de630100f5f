/*
 * Pairs a user type's display name with its value, both as text, through plain getters and
 * setters.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 用户类型
 */
public class UserType implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
