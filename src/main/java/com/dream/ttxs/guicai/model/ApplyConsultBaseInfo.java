/*
 * Serializable holder for the base details of a consultant application: nine string fields, each
 * with a plain getter and setter and no validation. Being Serializable, a whole instance can be
 * placed in an Intent extra or a Bundle.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 申请顾问的基本信息
 */
public class ApplyConsultBaseInfo implements Serializable {

    private String name;
    private String company;
    private String profession;
    private String phone;
    /**
     * Province and city are held as string ids. city_name is stored beside city_id, and nothing
     * here keeps the two consistent, so setting one does not change the other.
     */
    private String province_id;
    private String city_id;
    private String city_name;
    private String info;
    /**
     * Held as one joined string such as "3,7,12", not as a list; callers split it and join it
     * themselves.
     */
    private String interest_list;//兴趣id，逗号分隔

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInterest_list() {
        return interest_list;
    }

    public void setInterest_list(String interest_list) {
        this.interest_list = interest_list;
    }
}
