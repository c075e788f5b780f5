/*
 * Combines a user's profile and a room summary in one list item whose row kind is chosen by
 * ViewType: a user title, a user row or a room row. The last constructor copies the user fields
 * from a UserVo, while the room fields (userCount, roomName, roomTimestamp, roomImageUrl) come
 * from the caller. Both groups live on the same object whatever its view type. Every field also
 * has a getter and setter, and a no-arg constructor lets the object be filled piece by piece.
 */
package com.vo;

import java.util.Map;

public class RoomUserVo {
    private String uid;
    private String userName;
    private String email;
    private String profileUrl;
    private String mbtiType;
    private String birthday;
    private int gender;
    private long timestamp;
    private int clover;
    /**
     * Maps String keys to String values and is kept as the reference passed to the constructor or
     * setter.
     */
    private Map<String, String> rooms;
    private String token;

    /**
     * Decides which holder the item is drawn with. It is null after the no-arg constructor until
     * setViewType runs, and a Java switch on a null enum throws NullPointerException.
     */
    private ViewType viewType;

    /**
     * Room summary fields; nothing here checks them against viewType, so user rows carry whatever
     * the caller passed, such as zero or null.
     */
    private int userCount;
    private String roomName;
    private long roomTimestamp;
    private String roomImageUrl;

    public enum ViewType {
        USER_TITLE, USER_CONTENT, ROOM_CONTENT
    }

    /**
     * Sets all sixteen fields directly from the arguments, with no null checks and no defaults.
     */
    public RoomUserVo(String uid, String userName, String email, String profileUrl, String mbtiType, String birthday, int gender, long timestamp, int clover, Map<String, String> rooms, String token, ViewType viewType, int userCount, String roomName, long roomTimestamp, String roomImageUrl) {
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
        this.token = token;
        this.viewType = viewType;
        this.userCount = userCount;
        this.roomName = roomName;
        this.roomTimestamp = roomTimestamp;
        this.roomImageUrl = roomImageUrl;
    }

    public RoomUserVo() {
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

    public long getTimestamp() {
        return timestamp;
    }

    public int getClover() {
        return clover;
    }

    public Map<String, String> getRooms() {
        return rooms;
    }

    public String getToken() {
        return token;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public int getUserCount() {
        return userCount;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getRoomTimestamp() {
        return roomTimestamp;
    }

    public String getRoomImageUrl() {
        return roomImageUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setMbtiType(String mbtiType) {
        this.mbtiType = mbtiType;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setClover(int clover) {
        this.clover = clover;
    }

    public void setRooms(Map<String, String> rooms) {
        this.rooms = rooms;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomTimestamp(long roomTimestamp) {
        this.roomTimestamp = roomTimestamp;
    }

    public void setRoomImageUrl(String roomImageUrl) {
        this.roomImageUrl = roomImageUrl;
    }


    /**
     * Copies the eleven user fields from vo through its getters and takes the room fields and
     * viewType from the arguments. vo must not be null, since the first getter call would throw.
     * Strings are copied as returned, with no fallback to empty as RoomVo's DBRoomVo constructor
     * applies.
     */
    public RoomUserVo(UserVo vo, int userCount, String roomName, long roomTimestamp, String roomImageUrl, ViewType viewType) {
        this.uid = vo.getUid();
        this.userName = vo.getUserName();
        this.email = vo.getEmail();
        this.profileUrl = vo.getProfileUrl();
        this.mbtiType = vo.getMbtiType();
        this.birthday = vo.getBirthday();
        this.gender = vo.getGender();
        this.timestamp = vo.getTimestamp();
        this.clover = vo.getClover();
        this.rooms = vo.getRooms();
        this.token = vo.getToken();
        this.viewType = viewType;
        this.userCount = userCount;
        this.roomName = roomName;
        this.roomTimestamp = roomTimestamp;
        this.roomImageUrl = roomImageUrl;
    }
}
