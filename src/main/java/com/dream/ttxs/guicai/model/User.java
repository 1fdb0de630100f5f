/*
 * Holds one user's profile and login data: two id fields (id and user_id), nick and true names,
 * face, sex, phone, pwd, company, profession, info and sign_info, the huanxin user name and
 * password, and a list of interest ids. Utils.isLogined reports a login only when
 * MyApplication.user is set and its id is non-empty, so id, not user_id, decides login state.
 * Getters and setters are plain, with no validation or copying.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */
public class User implements Serializable {

    /**
     * Utils.isLogined reads this field: a null or empty id counts as logged out.
     */
    private String id;
    private String user_id;
    private String nick_name;
    private String true_name;
    private String face;
    /**
     * Only 1 and 2 are described; no other value is rejected here.
     */
    private String sex;//1 男, 2 女
    private String phone;
    private String pwd;
    private String company;
    private String profession;
    private String info;
    private String sign_info;
    private String huanxin_user_name;
    private String huanxin_password;
    /**
     * Holds interest ids as strings that match Interest.getId, not Interest objects;
     * setInterest_list stores the caller's list itself.
     */
    private List<String> interest_list;//兴趣id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSign_info() {
        return sign_info;
    }

    public void setSign_info(String sign_info) {
        this.sign_info = sign_info;
    }

    public String getHuanxin_user_name() {
        return huanxin_user_name;
    }

    public void setHuanxin_user_name(String huanxin_user_name) {
        this.huanxin_user_name = huanxin_user_name;
    }

    public String getHuanxin_password() {
        return huanxin_password;
    }

    public void setHuanxin_password(String huanxin_password) {
        this.huanxin_password = huanxin_password;
    }

    public List<String> getInterest_list() {
        return interest_list;
    }

    public void setInterest_list(List<String> interest_list) {
        this.interest_list = interest_list;
    }
}
