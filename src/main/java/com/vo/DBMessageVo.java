package com.vo;

import java.util.Map;

/**
 * A chat message as the Realtime Database stores it under messages/{roomId}/{key}. Only these six
 * properties have getters, so writing the object back stores nothing else. type 0 and 1 are
 * notices (1 a date line) and have no seeUsers; metadata holds "width" and "height" of an image
 * and is null otherwise.
 */
public class DBMessageVo {
    private String uid;
    private String content;
    private int type;
    private long timestamp;
    /**
     * Stored by reference, so a caller that puts into getSeeUsers() changes this object.
     */
    private Map<String, Boolean> seeUsers;
    private Map<String, String> metadata;

    public DBMessageVo() {
    }

    public DBMessageVo(String uid, String content, int type, long timestamp, Map<String, Boolean> seeUsers, Map<String, String> metadata) {
        this.uid = uid;
        this.content = content;
        this.type = type;
        this.timestamp = timestamp;
        this.seeUsers = seeUsers;
        this.metadata = metadata;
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
}
