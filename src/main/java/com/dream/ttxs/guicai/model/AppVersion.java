/*
 * Holds update details as mutable fields: a download address, file size, version number, update
 * text, a return flag and a version name. Only file_size and version_num are numeric; the other
 * fields are Strings kept without checks.
 */
package com.dream.ttxs.guicai.model;

import java.io.Serializable;

public class AppVersion implements Serializable {
    private String down_url;
    /**
     * A long, so values past Integer.MAX_VALUE fit; it starts at 0 until set.
     */
    private long file_size;
    /**
     * Defaults to 1 rather than 0, so an instance whose number was never set still reads as
     * version 1.
     */
    private int version_num = 1;
    private String update_content;
    private String app_return_flag;
    private String versionName;

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public int getVersion_num() {
        return version_num;
    }

    public void setVersion_num(int version_num) {
        this.version_num = version_num;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public String getApp_return_flag() {
        return app_return_flag;
    }

    public void setApp_return_flag(String app_return_flag) {
        this.app_return_flag = app_return_flag;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
