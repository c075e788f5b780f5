/*
 * Mutable model for one note from sendUid to destUid, carrying text, image URLs, a Long timestamp
 * and a ViewType that marks which kind of list row the item is. User details sit in userVoMap as
 * NoteUserVo values, and NoteVoListVo wraps a list of these objects. Getters return the stored map
 * and list themselves, so changes made through them also change this note.
 */
package com.vo;

import java.util.ArrayList;
import java.util.Map;

public class NoteVo {

    private String sendUid;
    private String destUid;
    /**
     * Keys are plain strings; nothing in this class ties them to sendUid or destUid.
     */
    private Map<String, NoteUserVo> userVoMap;
    private String content;
    /**
     * Declared as ArrayList rather than List, so the constructor and setter accept only that
     * concrete type.
     */
    private ArrayList<String> imageUrlList;
    private Long timestamp;
    private ViewType viewType;

    /**
     * Row kinds: only CONTENT rows need the message fields; for PROGRESS or AD the other fields
     * can stay null.
     */
    public enum ViewType {
        CONTENT,
        PROGRESS,
        AD
    }

    public NoteVo(String sendUid, String destUid, Map<String, NoteUserVo> userVoMap, String content, ArrayList<String> imageUrlList, Long timestamp, ViewType viewType) {
        this.sendUid = sendUid;
        this.destUid = destUid;
        this.userVoMap = userVoMap;
        this.content = content;
        this.imageUrlList = imageUrlList;
        this.timestamp = timestamp;
        this.viewType = viewType;
    }

    public NoteVo() {
        super();
    }

    public String getSendUid() {
        return sendUid;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }

    public String getDestUid() {
        return destUid;
    }

    public void setDestUid(String destUid) {
        this.destUid = destUid;
    }

    public Map<String, NoteUserVo> getUserVoMap() {
        return userVoMap;
    }

    public void setUserVoMap(Map<String, NoteUserVo> userVoMap) {
        this.userVoMap = userVoMap;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(ArrayList<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }
}
