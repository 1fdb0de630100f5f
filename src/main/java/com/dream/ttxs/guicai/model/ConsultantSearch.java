/*
 * Groups a ThemeModel, an order_num String and a User into one object, storing each by reference
 * with no checks; every field is null until set.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 顾问
 */
public class ConsultantSearch implements Serializable{

    private ThemeModel theme;
    private String order_num;
    private User user;

    public ThemeModel getTheme() {
        return theme;
    }

    public void setTheme(ThemeModel theme) {
        this.theme = theme;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
