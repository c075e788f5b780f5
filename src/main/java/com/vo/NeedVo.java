/*
 * Carries one request entry for a list: uid, title, content, progressRate and response text, a
 * timestamp, and a ViewType that is either CONTENT or EMPTY.
 */
package com.vo;

public class NeedVo {

    /**
     * progressRate is a String rather than a number, so no numeric range is enforced on it.
     */
    private String uid, title, content, progressRate, response;
    private long timestamp;
    private ViewType viewType;

    /**
     * EMPTY is a second row kind besides CONTENT; nothing here stops an EMPTY entry from having
     * null text fields.
     */
    public enum ViewType {
        CONTENT, EMPTY
    }

    public NeedVo(String uid, String title, String content, String progressRate, String response,
                  long timestamp, ViewType viewType) {
        this.uid = uid;
        this.title = title;
        this.content = content;
        this.progressRate = progressRate;
        this.response = response;
        this.timestamp = timestamp;
        this.viewType = viewType;
    }

    /**
     * Leaves all five strings and viewType null and timestamp at 0 until setters run.
     */
    public NeedVo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getProgressRate() {
        return progressRate;
    }

    public void setProgressRate(String progressRate) {
        this.progressRate = progressRate;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }
}
