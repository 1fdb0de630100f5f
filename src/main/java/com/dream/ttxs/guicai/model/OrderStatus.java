package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 订单状态
 * value 为状态值（数字文本），name 为显示的状态名称。
 * 客户端按 value 判断：1 未支付服务费；不小于 4 显示拨号；8 等待顾问确认（线下）；
 * 32 等待用户确认（线下）；不小于 64 可以评价。
 */
public class OrderStatus implements Serializable {

    private String value;
    private String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
