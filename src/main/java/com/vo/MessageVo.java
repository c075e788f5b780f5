/*
 * Carries one chat message for display: its uid, content, int type, timestamp, the seeUsers and
 * metadata maps, and a ViewType choosing a notify, left or right row. It can be built field by
 * field, built empty and filled by setters, or copied from a DBMessageVo.
 */
package com.vo;

import java.util.Map;

public class MessageVo {

    private String uid; // id (message key)
    private String content; // 내용
    private int type;
    private long timestamp; // 메시지 받은 시간
    private Map<String, Boolean> seeUsers;
    private Map<String, String> metadata;

    public enum ViewType {
        NOTIFY, LEFT_CONTENT, RIGHT_CONTENT
    }

    /**
     * Held apart from the message data, so the same message content can be assigned either row
     * kind.
     */
    private ViewType viewType;

    public MessageVo(String uid, String content, int type, long timestamp, Map<String, Boolean> seeUsers,
                     Map<String, String> metadata, ViewType viewType) {
        this.uid = uid;
        this.content = content;
        this.type = type;
        this.timestamp = timestamp;
        this.seeUsers = seeUsers;
        this.metadata = metadata;
        this.viewType = viewType;
    }

    /**
     * Leaves every object field null and type and timestamp at 0.
     */
    public MessageVo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Map<String, Boolean> getSeeUsers() {
        return seeUsers;
    }

    public void setSeeUsers(Map<String, Boolean> seeUsers) {
        this.seeUsers = seeUsers;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Copies each message field from vo through its getters, while viewType comes from the second
     * argument rather than from vo; the two maps are the objects vo's getters return, assigned as
     * they are, and a null vo throws NullPointerException at the first getter.
     */
    public MessageVo(DBMessageVo vo, ViewType viewType) {
        this.uid = vo.getUid();
        this.content = vo.getContent();
        this.type = vo.getType();
        this.timestamp = vo.getTimestamp();
        this.seeUsers = vo.getSeeUsers();
        this.metadata = vo.getMetadata();
        this.viewType = viewType;
    }
}
