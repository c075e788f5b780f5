/*
 * Mutable record of one entry in a comment list. It holds the string keys cid, pid, uid and
 * rootCid, a parent user name, the author's profile fields, the content, lcount, ccount, a status,
 * a like list and two timestamps. Its ViewType tag lets a single list mix TITLE, COMMENT and AD
 * entries. The numeric fields are boxed Integer and Long, so any of them can be null and must be
 * checked before unboxing.
 */
package com.vo;

import java.util.List;

public class CommentVo {
    private String cid;
    private String pid;
    private String uid;
    private String rootCid;
    private String parentUserName;
    private String profileImageUrl;
    private String userName;
    private String mbtiType;
    /**
     * Integer rather than int, so an absent gender stays null. Unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer gender;
    private String birthday;
    private String emdCode;
    private String content;
    /**
     * lcount and ccount are boxed like gender, so reading either one as an int needs a null check
     * first.
     */
    private Integer lcount;
    private Integer ccount;
    private Integer status;
    /**
     * The setter and constructor store the list reference as given, so changes the caller makes
     * through its own reference show up here, and the reverse is also true.
     */
    private List<String> likeList;
    /**
     * modTimestamp is kept apart from timestamp, and both are boxed Longs that may be null.
     */
    private Long timestamp;
    private Long modTimestamp;
    private ViewType viewType;


    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCcount(Integer ccount) {
        this.ccount = ccount;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmdCode(String emdCode) {
        this.emdCode = emdCode;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setLcount(Integer lcount) {
        this.lcount = lcount;
    }

    public void setLikeList(List<String> likeList) {
        this.likeList = likeList;
    }

    public void setMbtiType(String mbtiType) {
        this.mbtiType = mbtiType;
    }

    public void setModTimestamp(Long modTimestamp) {
        this.modTimestamp = modTimestamp;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setRootCid(String rootCid) {
        this.rootCid = rootCid;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTimestamp(Long timestamp) {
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

    /**
     * Stores all nineteen arguments in declaration order with no checks or copies. Many
     * neighbouring parameters share the type String, so swapping two of them still compiles.
     */
    public CommentVo(String cid, String pid, String uid, String rootCid, String parentUserName, String profileImageUrl, String userName, String mbtiType, Integer gender, String birthday, String emdCode, String content, Integer lcount, Integer ccount, Integer status, List<String> likeList, Long timestamp, Long modTimestamp, ViewType viewType) {
        this.cid = cid;
        this.pid = pid;
        this.uid = uid;
        this.rootCid = rootCid;
        this.parentUserName = parentUserName;
        this.profileImageUrl = profileImageUrl;
        this.userName = userName;
        this.mbtiType = mbtiType;
        this.gender = gender;
        this.birthday = birthday;
        this.emdCode = emdCode;
        this.content = content;
        this.lcount = lcount;
        this.ccount = ccount;
        this.status = status;
        this.likeList = likeList;
        this.timestamp = timestamp;
        this.modTimestamp = modTimestamp;
        this.viewType = viewType;
    }

    /**
     * Leaves every field null until the setters fill it in.
     */
    public CommentVo() {
    }


    public String getCid() {
        return cid;
    }

    public String getPid() {
        return pid;
    }

    public String getUid() {
        return uid;
    }

    public String getRootCid() {
        return rootCid;
    }

    public String getParentUserName() {
        return parentUserName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getMbtiType() {
        return mbtiType;
    }

    public Integer getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmdCode() {
        return emdCode;
    }

    public String getContent() {
        return content;
    }

    public Integer getLcount() {
        return lcount;
    }

    public Integer getCcount() {
        return ccount;
    }

    public Integer getStatus() {
        return status;
    }

    public List<String> getLikeList() {
        return likeList;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Long getModTimestamp() {
        return modTimestamp;
    }

    public ViewType getViewType() {
        return viewType;
    }


    /**
     * TITLE, COMMENT and AD let a single list hold three kinds of entry, with viewType deciding
     * which kind each one is.
     */
    public enum ViewType{
        TITLE,
        COMMENT,
        AD
    }

    /**
     * Returns only content, so printing a CommentVo shows its text, or null when content is unset;
     * String.valueOf then gives "null".
     */
    @Override
    public String toString() {
        return content;
    }


}
