/*
 * Plain mutable holder for one user's display data: a token, profile image URL, name, MBTI type,
 * gender code, birthday text and three region codes (emdCode, sigCode, sidoCode). NoteVo keeps
 * these objects as values of a string-keyed map. The no-argument constructor leaves every field
 * null, so such an instance gets its values only through the setters. The nine-argument
 * constructor sets them all at once, in declaration order.
 */
package com.vo;

public class NoteUserVo {

    private String token;
    private String profileImageUrl;
    private String userName;
    private String mbtiType;
    /**
     * Boxed Integer, so an unset gender stays null rather than reading as 0; nothing here checks
     * the range or meaning of the value.
     */
    private Integer gender;
    /**
     * Stored as raw text; no date format is parsed or enforced.
     */
    private String birthday;
    private String emdCode;
    private String sigCode;
    private String sidoCode;

    /**
     * Arguments are positional and eight of the nine are String, so swapping two of them still
     * compiles.
     */
    public NoteUserVo(String token, String profileImageUrl, String userName, String mbtiType, Integer gender, String birthday, String emdCode, String sigCode, String sidoCode) {
        this.token = token;
        this.profileImageUrl = profileImageUrl;
        this.userName = userName;
        this.mbtiType = mbtiType;
        this.gender = gender;
        this.birthday = birthday;
        this.emdCode = emdCode;
        this.sigCode = sigCode;
        this.sidoCode = sidoCode;
    }

    public NoteUserVo() {
        super();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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
}
