/*
 * Serializable holder for one consultant's profile: eighteen string fields, a ThemeModel and a
 * list of GoodAt, each with a plain getter and setter and no logic. Counts and ids stay as text,
 * and goodAtLabel is a display string that client code derives from good_at; this class does not
 * keep the two in step.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 顾问
 */
public class Consultant implements Serializable {

    /**
     * id and consult_id are two separate identifiers, and nothing here relates them, so check
     * which one a request or lookup needs.
     */
    private String id;
    private String consult_id;
    private String nick_name;
    private String true_name;
    private String face;
    private String company;
    private String profession;
    private String phone;
    private String info;
    private String introduce;
    private String interest_name;
    /**
     * Both values are stored and serialized as plain strings like every other field here.
     */
    private String huanxin_user_name;
    private String huanxin_password;
    /**
     * These counts are strings such as "12". Callers parse them and must handle null, empty or
     * non-numeric values themselves.
     */
    private String order_num;
    private String evaluate_num;
    private String reward_num;
    private String think_see;
    /**
     * The setters store the given references and the getters return the same objects, so changes
     * made through getGood_at affect this instance. Serializing a Consultant also serializes theme
     * and every GoodAt in the list.
     */
    private ThemeModel theme;
    private List<GoodAt> good_at;
    /**
     * setGood_at does not update this label, so a caller that replaces good_at must also set the
     * label again.
     */
    private String goodAtLabel;//由good_at拼成的标签文字，客户端填写

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsult_id() {
        return consult_id;
    }

    public void setConsult_id(String consult_id) {
        this.consult_id = consult_id;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getInterest_name() {
        return interest_name;
    }

    public void setInterest_name(String interest_name) {
        this.interest_name = interest_name;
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

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getEvaluate_num() {
        return evaluate_num;
    }

    public void setEvaluate_num(String evaluate_num) {
        this.evaluate_num = evaluate_num;
    }

    public String getReward_num() {
        return reward_num;
    }

    public void setReward_num(String reward_num) {
        this.reward_num = reward_num;
    }

    public String getThink_see() {
        return think_see;
    }

    public void setThink_see(String think_see) {
        this.think_see = think_see;
    }

    public ThemeModel getTheme() {
        return theme;
    }

    public void setTheme(ThemeModel theme) {
        this.theme = theme;
    }

    public List<GoodAt> getGood_at() {
        return good_at;
    }

    public void setGood_at(List<GoodAt> good_at) {
        this.good_at = good_at;
    }

    public String getGoodAtLabel() {
        return goodAtLabel;
    }

    public void setGoodAtLabel(String goodAtLabel) {
        this.goodAtLabel = goodAtLabel;
    }
}
