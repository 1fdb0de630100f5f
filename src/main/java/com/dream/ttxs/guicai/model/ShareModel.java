/*
 * Holds one guide or file entry (攻略/文件): its own id, consult_id and circle_id, plus title,
 * content, url, type, label, document_type and a reward count. Every field is a String that is set
 * and read through plain accessors, with no checks or derived values.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 攻略/文件
 */
public class ShareModel implements Serializable {

    private String id;
    private String consult_id;
    private String circle_id;
    private String title;
    private String content;
    /**
     * For a file entry this url can be passed to Utils.getFileTypeIcon, which looks only at how
     * the string ends, so anything after the extension, such as a query string, gives the generic
     * icon.
     */
    private String url;
    /**
     * Two different values mark a file, so a check for files has to accept both "files" and "1";
     * under that rule any other value, null included, means not a file.
     */
    private String type;//"files"或"1"为文件
    private String label;
    private String document_type;
    /**
     * The reward count is kept as text.
     */
    private String reward_num;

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

    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDocument_type() {
        return document_type;
    }

    public void setDocument_type(String document_type) {
        this.document_type = document_type;
    }

    public String getReward_num() {
        return reward_num;
    }

    public void setReward_num(String reward_num) {
        this.reward_num = reward_num;
    }
}
