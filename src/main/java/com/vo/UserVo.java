/*
 * Holds one user's profile, rooms, blacklist, history and activity lists and chat settings as
 * private fields behind get/set pairs, plus a ViewType tag for list display. The no-argument
 * constructor leaves every reference null, gender and clover 0, and vChatNotifyOn false. The
 * all-argument constructor fills everything at once. Setters and the constructor store the given
 * Map and List references as they are, with no copy. A caller changing a list it passed in, or one
 * it got from a getter, therefore changes this object too.
 */
package com.vo;

import java.util.List;
import java.util.Map;

public class UserVo {
    /**
     * The tag lives in the same object as the user data. An entry made only to carry a tag still
     * has every user field, left at its default.
     */
    public enum ViewType {
        CONTENT,
        PROGRESS,
        ORDER,
        FILTER
    }

    private ViewType viewType;

    private String uid;
    private String userName;
    private String email;
    private String profileUrl;
    private String mbtiType;
    private String birthday;
    /**
     * gender and clover are primitive int, so an unset value reads as 0 and cannot be told apart
     * from a real 0. timestamp is a boxed Long and stays null instead.
     */
    private int gender;
    private Long timestamp;
    private int clover;
    /**
     * Three maps with String keys: rooms maps to a String, roomsMeta to a list of Strings, and
     * blacklist to a Long. None is created here, so each stays null until set.
     */
    private Map<String, String> rooms;
    private Map<String, List<String>> roomsMeta;
    private String token;
    private Map<String,Long> blacklist;
    private String  introduce;
    private List<CloverHistoryVo> cloverHistory;
    private String emdCode;
    private String sigCode;
    private String sidoCode;
    private List<PostVo> postVoList;
    private List<CommentVo> commentVoList;
    private List<PostVo> likeVoList;
    private String vChatId;
    /**
     * A primitive boolean that reads false unless set. Its accessors are isVChatNotifyOn and
     * setVChatNotifyOn, with a capital V after is and set.
     */
    private boolean vChatNotifyOn;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlacklist(Map<String, Long> blacklist) {
        this.blacklist = blacklist;
    }

    public void setClover(int clover) {
        this.clover = clover;
    }

    public void setCloverHistory(List<CloverHistoryVo> cloverHistory) {
        this.cloverHistory = cloverHistory;
    }

    public void setCommentVoList(List<CommentVo> commentVoList) {
        this.commentVoList = commentVoList;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmdCode(String emdCode) {
        this.emdCode = emdCode;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLikeVoList(List<PostVo> likeVoList) {
        this.likeVoList = likeVoList;
    }

    public void setMbtiType(String mbtiType) {
        this.mbtiType = mbtiType;
    }

    public void setPostVoList(List<PostVo> postVoList) {
        this.postVoList = postVoList;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setRooms(Map<String, String> rooms) {
        this.rooms = rooms;
    }

    public void setRoomsMeta(Map<String, List<String>> roomsMeta) {
        this.roomsMeta = roomsMeta;
    }

    public void setSidoCode(String sidoCode) {
        this.sidoCode = sidoCode;
    }

    public void setSigCode(String sigCode) {
        this.sigCode = sigCode;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVChatId(String vChatId) {
        this.vChatId = vChatId;
    }

    public void setVChatNotifyOn(boolean vChatNotifyOn) {
        this.vChatNotifyOn = vChatNotifyOn;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Takes 24 arguments in field order, except that viewType, declared first, comes last. Several
     * runs share a type: six Strings from uid to birthday, three code Strings, and postVoList and
     * likeVoList as List<PostVo>. Swapped arguments there still compile, so check positions at
     * each call.
     */
    public UserVo(String uid, String userName, String email, String profileUrl, String mbtiType, String birthday, int gender, Long timestamp, int clover, Map<String, String> rooms, Map<String, List<String>> roomsMeta, String token, Map<String, Long> blacklist, String introduce, List<CloverHistoryVo> cloverHistory, String emdCode, String sigCode, String sidoCode, List<PostVo> postVoList, List<CommentVo> commentVoList, List<PostVo> likeVoList, String vChatId, boolean vChatNotifyOn, ViewType viewType) {
        this.uid = uid;
        this.userName = userName;
        this.email = email;
        this.profileUrl = profileUrl;
        this.mbtiType = mbtiType;
        this.birthday = birthday;
        this.gender = gender;
        this.timestamp = timestamp;
        this.clover = clover;
        this.rooms = rooms;
        this.roomsMeta = roomsMeta;
        this.token = token;
        this.blacklist = blacklist;
        this.introduce = introduce;
        this.cloverHistory = cloverHistory;
        this.emdCode = emdCode;
        this.sigCode = sigCode;
        this.sidoCode = sidoCode;
        this.postVoList = postVoList;
        this.commentVoList = commentVoList;
        this.likeVoList = likeVoList;
        this.vChatId = vChatId;
        this.vChatNotifyOn = vChatNotifyOn;
        this.viewType = viewType;
    }

    public UserVo() {
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getMbtiType() {
        return mbtiType;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Returns a boxed Long that is null until set. Assigning it to a primitive long unboxes it and
     * throws NullPointerException in that case.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public int getClover() {
        return clover;
    }

    public Map<String, String> getRooms() {
        return rooms;
    }

    public Map<String, List<String>> getRoomsMeta() {
        return roomsMeta;
    }

    public String getToken() {
        return token;
    }

    public Map<String, Long> getBlacklist() {
        return blacklist;
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<CloverHistoryVo> getCloverHistory() {
        return cloverHistory;
    }

    public String getEmdCode() {
        return emdCode;
    }

    public String getSigCode() {
        return sigCode;
    }

    public String getSidoCode() {
        return sidoCode;
    }

    public List<PostVo> getPostVoList() {
        return postVoList;
    }

    public List<CommentVo> getCommentVoList() {
        return commentVoList;
    }

    /**
     * Has the same element type as getPostVoList, so the two lists can be mixed up without a
     * compile error.
     */
    public List<PostVo> getLikeVoList() {
        return likeVoList;
    }

    public String getVChatId() {
        return vChatId;
    }

    public boolean isVChatNotifyOn() {
        return vChatNotifyOn;
    }

    public ViewType getViewType() {
        return viewType;
    }
}
