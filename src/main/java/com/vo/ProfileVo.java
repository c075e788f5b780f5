package com.vo;

public class ProfileVo {

    public enum ViewType {
        HEADER,
        TITLE,
        CONTENT,
        COPYRIGHT,
        DIVIDER
    }

    private String imageUrl;
    private String userName;
    /**
     * Primitive int, unlike the boxed gender in PostVo and NoteUserVo, so an unset gender reads as
     * 0 instead of null; the meaning of each code is not defined here.
     */
    private int gender;
    /**
     * No bounds are enforced, so a negative count is stored as given.
     */
    private int cloverCount;
    private String mbtiType;
    private String birthday;
    private String introduce;
    private String emdCode;
    private String title;
    /**
     * kind is a plain int whose values are not interpreted in this class.
     */
    private int kind;

    private ViewType viewType;

    /**
     * Eleven positional arguments and no no-argument constructor, so every field must be supplied,
     * including those a given row kind ignores.
     */
    public ProfileVo(String imageUrl, String userName, int gender, int cloverCount, String mbtiType, String birthday, String introduce, String emdCode, String title, int kind, ViewType viewType) {
        this.imageUrl = imageUrl;
        this.userName = userName;
        this.gender = gender;
        this.cloverCount = cloverCount;
        this.mbtiType = mbtiType;
        this.birthday = birthday;
        this.introduce = introduce;
        this.emdCode = emdCode;
        this.title = title;
        this.kind = kind;
        this.viewType = viewType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getCloverCount() {
        return cloverCount;
    }

    public void setCloverCount(int cloverCount) {
        this.cloverCount = cloverCount;
    }

    public String getMbtiType() {
        return mbtiType;
    }

    public void setMbtiType(String mbtiType) {
        this.mbtiType = mbtiType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getEmdCode() {
        return emdCode;
    }

    public void setEmdCode(String emdCode) {
        this.emdCode = emdCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }
}
