/*
 * Plain data object for one report, holding rid and pid, the fromUid and toUid user ids, a content
 * string and curTime, each readable and writable through a getter and setter.
 */
package com.vo;

public class ReportVo {
    private String rid;
    private String pid;
    private String fromUid;
    private String toUid;
    private String content;
    /**
     * curTime is a boxed Long, so it can be null; unboxing getCurTime() into a long when no time
     * was set throws NullPointerException.
     */
    private Long curTime;

    /**
     * Leaves every field null, so the object must be filled through the setters before use.
     */
    public ReportVo() {
    }

    public ReportVo(String rid, String pid, String fromUid, String toUid, String content, Long curTime) {
        this.rid = rid;
        this.pid = pid;
        this.fromUid = fromUid;
        this.toUid = toUid;
        this.content = content;
        this.curTime = curTime;
    }

    public String getRid() {
        return rid;
    }

    public String getPid() {
        return pid;
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public String getContent() {
        return content;
    }

    public Long getCurTime() {
        return curTime;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurTime(Long curTime) {
        this.curTime = curTime;
    }
}
