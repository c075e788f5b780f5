/*
 * Mutable record of one black-list entry. It pairs a uid and a user name with a timestamp and a
 * ViewType, TITLE or CONTENT, which a list adapter can switch on to pick a row layout.
 */
package com.vo;

public class BlackListVo {
    private String uid;
    private String userName;
    private long timestamp;
    private ViewType viewType;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public BlackListVo(String uid, String userName, long timestamp, ViewType viewType) {
        this.uid = uid;
        this.userName = userName;
        this.timestamp = timestamp;
        this.viewType = viewType;
    }

    /**
     * Leaves uid, userName and viewType null and timestamp 0 until the setters run.
     */
    public BlackListVo() {
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public enum ViewType {
        TITLE, CONTENT
    }
}
