/*
 * Holds one wallet income or expense line (钱包收支记录) as four text fields: type name, status name,
 * amount and creation time, each with a plain getter and setter.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 钱包收支记录
 */
public class RecordMoney implements Serializable {

    private String type_name;
    private String status_name;
    /**
     * The amount is text, so it must be parsed to a double before Utils.parseDoubleToStirng can
     * format it.
     */
    private String money;
    private String create_time;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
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
