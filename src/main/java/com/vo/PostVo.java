/*
 * Mutable model for one board post. It holds the post id, the author's uid and the author's
 * profile values (image, name, MBTI type, gender, birthday and three region codes) as the post's
 * own fields, along with the title, content and image URLs, two counters, a status code, comments
 * in a string-keyed map, and string lists for alarms, likes and search keywords. ViewType marks an
 * item as real content or a PROGRESS or AD row, and the no-argument constructor with setViewType
 * lets such a row exist with every other field null. Getters hand back the stored collections
 * directly, so a caller that mutates one changes this post.
 */
package com.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostVo {

    public enum ViewType {
        CONTENT,
        PROGRESS,
        AD
    }

    private String pid; /* 글 번호 */
    private String uid; /* 작성자 토큰정보 */
    private String category; /* 글 카테고리 분류 */
    private String profileImageUrl; /* 작성자 프로필 이미지 URL */
    private String userName; /* 작성자 이름 */
    private String mbtiType; /* 작성자 MBTI 정보 */
    /**
     * Boxed like the counters below, so an unset value is null; unboxing it into an int throws
     * NullPointerException.
     */
    private Integer gender; /* 작성자 성별 */
    private String birthday; /* 작성자 생년월일 */
    private String emdCode; /* 작성자 읍면동 코드 */
    private String sigCode; /* 작성자 시군구 코드 */
    private String sidoCode; /* 작성자 시도 코드 */
    private String title; /* 글 제목 */
    private String content; /* 글 내용 */
    private ArrayList<String> imageUrlList; /* 글 이미지 URL */
    /**
     * lcount and ccount are stored separately from likeList and commentVoList, and nothing in this
     * class keeps them equal to those sizes: adding one token to a likeList of 3 leaves lcount at
     * 3 until setLcount(4) is called.
     */
    private Integer lcount; /* 좋아요 갯수 */
    private Integer ccount; /* 덧글 갯수 */
    /**
     * status is an Integer code whose values are not interpreted anywhere in this class.
     */
    private Integer status;
    /**
     * Despite the name this is a Map, so comments are looked up by string key and iteration order
     * depends on the Map implementation passed in.
     */
    private Map<String, CommentVo> commentVoList; /* 덧글 정보 */
    private List<String> alarmList; /* 알람 유저 토큰 */
    private List<String> likeList; /* 좋아요 유저 토큰 */
    /**
     * Both timestamps are Long and may be null; this class fixes no unit and does not require
     * modTimestamp to be later than timestamp.
     */
    private Long timestamp; /* 최초 글 등록 일자 */
    private Long modTimestamp; /* 최신 수정 시간 */
    private List<String> keywordList; /* 글 검색 키워드 목록 */
    private ViewType viewType; /* 글 유형 분류 */

    /**
     * Twenty-four positional arguments, many sharing a type; the order must match the field list
     * exactly, since swapping two Strings or two Integers compiles without error.
     */
    public PostVo(String pid, String uid, String category, String profileImageUrl, String userName, String mbtiType, Integer gender, String birthday, String emdCode, String sigCode, String sidoCode, String title, String content, ArrayList<String> imageUrlList, Integer lcount, Integer ccount, Integer status, Map<String, CommentVo> commentVoList, List<String> alarmList, List<String> likeList, Long timestamp, Long modTimestamp, List<String> keywordList, ViewType viewType) {
        this.pid = pid;
        this.uid = uid;
        this.category = category;
        this.profileImageUrl = profileImageUrl;
        this.userName = userName;
        this.mbtiType = mbtiType;
        this.gender = gender;
        this.birthday = birthday;
        this.emdCode = emdCode;
        this.sigCode = sigCode;
        this.sidoCode = sidoCode;
        this.title = title;
        this.content = content;
        this.imageUrlList = imageUrlList;
        this.lcount = lcount;
        this.ccount = ccount;
        this.status = status;
        this.commentVoList = commentVoList;
        this.alarmList = alarmList;
        this.likeList = likeList;
        this.timestamp = timestamp;
        this.modTimestamp = modTimestamp;
        this.keywordList = keywordList;
        this.viewType = viewType;
    }

    /**
     * Leaves every field null, including the collections, so a caller must set a list before
     * adding to it.
     */
    public PostVo() {
        super();
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMbtiType() {
        return mbtiType;
    }

    public void setMbtiType(String mbtiType) {
        this.mbtiType = mbtiType;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmdCode() {
        return emdCode;
    }

    public void setEmdCode(String emdCode) {
        this.emdCode = emdCode;
    }

    public String getSigCode() {
        return sigCode;
    }

    public void setSigCode(String sigCode) {
        this.sigCode = sigCode;
    }

    public String getSidoCode() {
        return sidoCode;
    }

    public void setSidoCode(String sidoCode) {
        this.sidoCode = sidoCode;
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

    /**
     * Returns the concrete ArrayList to match the field, while the other list getters return List.
     */
    public ArrayList<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(ArrayList<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public Integer getLcount() {
        return lcount;
    }

    public void setLcount(Integer lcount) {
        this.lcount = lcount;
    }

    public Integer getCcount() {
        return ccount;
    }

    public void setCcount(Integer ccount) {
        this.ccount = ccount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns the live map, so entries put into it are seen by every holder of this post.
     */
    public Map<String, CommentVo> getCommentVoList() {
        return commentVoList;
    }

    public void setCommentVoList(Map<String, CommentVo> commentVoList) {
        this.commentVoList = commentVoList;
    }

    public List<String> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<String> alarmList) {
        this.alarmList = alarmList;
    }

    /**
     * Returns the live list; changing it does not update lcount.
     */
    public List<String> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<String> likeList) {
        this.likeList = likeList;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getModTimestamp() {
        return modTimestamp;
    }

    public void setModTimestamp(Long modTimestamp) {
        this.modTimestamp = modTimestamp;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

}
