/*
 * Serializable holder for one city with a string id, name, province link and sort key, plain
 * accessors and no logic. All four fields start as null until set, so code that sorts or groups by
 * sortLetters has to handle a missing value.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 城市（来自城市数据库）
 */
public class CityModel implements Serializable {

    private String id;
    private String name;
    private String parentId;//省份id
    private String sortLetters;//拼音首字母，用于排序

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
