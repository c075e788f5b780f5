/*
 * Carries one room list item: room data, the current user's own profile values, a per-room badge
 * count and a ViewType that lets header, content, progress, keyword and ad rows share one list.
 * The long constructor sets every field as given. The DBRoomVo constructor copies a stored room,
 * replaces null strings with "" and null maps with empty HashMaps, and computes badgeCount from
 * saved preferences instead of copying it. Getters and setters expose each field, and the no-arg
 * constructor leaves everything at Java defaults.
 */
package com.vo;

import com.activity.MainActivity;
import com.manager.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class RoomVo {
    public enum ViewType {
        HEADER, CONTENT, PROGRESS, KEYWORD, AD
    }

    /**
     * Stored apart from userMap and never derived from it here, so the two can disagree when only
     * one is updated.
     */
    private int userCount;
    private Map<String, Boolean> userMap;
    private String roomId;
    private String roomName;
    private String roomImageUrl;
    private String roomContent;
    private long timestamp;

    /**
     * These numeric settings are copied as they are from DBRoomVo with no range checks; for
     * example, ageStartInt is not compared with ageEndInt.
     */
    private int mbtiTypeInt;
    private int ageStartInt;
    private int ageEndInt;
    private int genderCheckInt;
    private int distanceInt;
    private double lat;
    private double lon;

    private String myName;
    private String myMbti;
    private String myBirthday;
    private int myGender;
    /**
     * When built from DBRoomVo, this holds the number of non-empty entries in the room's saved
     * notification history; the long constructor and the setter accept any value.
     */
    private int badgeCount;
    private String userCountAndTimestamp;
    private String myEmdCode;

    /**
     * A Map keyed by String, not a list. The DBRoomVo constructor swaps a null map for an empty
     * HashMap, so those items can be iterated without a null check.
     */
    private Map<String, UserVo> userVoList;

    /**
     * Set by both value constructors for every row kind, but null after the no-arg constructor
     * until setViewType runs.
     */
    private ViewType viewType;


    /**
     * Sets all twenty-three fields straight from the arguments, with no null defaults and no
     * preference lookup, so badgeCount is whatever the caller passes.
     */
    public RoomVo(int userCount, Map<String, Boolean> userMap, String roomId, String roomName, String roomImageUrl, String roomContent, long timestamp, int mbtiTypeInt, int ageStartInt, int ageEndInt, int genderCheckInt, int distanceInt, double lat, double lon, String myName, String myMbti, String myBirthday, int myGender, int badgeCount, String userCountAndTimestamp, String myEmdCode, Map<String, UserVo> userVoList, ViewType viewType) {
        this.userCount = userCount;
        this.userMap = userMap;
        this.roomId = roomId;
        this.roomName = roomName;
        this.roomImageUrl = roomImageUrl;
        this.roomContent = roomContent;
        this.timestamp = timestamp;
        this.mbtiTypeInt = mbtiTypeInt;
        this.ageStartInt = ageStartInt;
        this.ageEndInt = ageEndInt;
        this.genderCheckInt = genderCheckInt;
        this.distanceInt = distanceInt;
        this.lat = lat;
        this.lon = lon;

        this.myName = myName;
        this.myMbti = myMbti;
        this.myBirthday = myBirthday;
        this.myGender = myGender;
        this.badgeCount = badgeCount;
        this.userCountAndTimestamp = userCountAndTimestamp;
        this.myEmdCode = myEmdCode;

        this.userVoList = userVoList;
        this.viewType = viewType;
    }

    public RoomVo() {
    }

    public int getUserCount() {
        return userCount;
    }

    public Map<String, Boolean> getUserMap() {
        return userMap;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomImageUrl() {
        return roomImageUrl;
    }

    public String getRoomContent() {
        return roomContent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getAgeEndInt() {
        return ageEndInt;
    }

    public int getAgeStartInt() {
        return ageStartInt;
    }

    public int getDistanceInt() {
        return distanceInt;
    }

    public int getGenderCheckInt() {
        return genderCheckInt;
    }

    public int getMbtiTypeInt() {
        return mbtiTypeInt;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getMyBirthday() {
        return myBirthday;
    }

    public String getMyMbti() {
        return myMbti;
    }

    public String getMyName() {
        return myName;
    }

    public int getMyGender() {
        return myGender;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public String getUserCountAndTimestamp() {
        return userCountAndTimestamp;
    }

    public String getMyEmdCode() {
        return myEmdCode;
    }

    public Map<String, UserVo> getUserVoList() {
        return userVoList;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setUserMap(Map<String, Boolean> userMap) {
        this.userMap = userMap;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomImageUrl(String roomImageUrl) {
        this.roomImageUrl = roomImageUrl;
    }

    public void setRoomContent(String roomContent) {
        this.roomContent = roomContent;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMbtiTypeInt(int mbtiTypeInt) {
        this.mbtiTypeInt = mbtiTypeInt;
    }

    public void setAgeStartInt(int ageStartInt) {
        this.ageStartInt = ageStartInt;
    }

    public void setAgeEndInt(int ageEndInt) {
        this.ageEndInt = ageEndInt;
    }

    public void setGenderCheckInt(int genderCheckInt) {
        this.genderCheckInt = genderCheckInt;
    }

    public void setDistanceInt(int distanceInt) {
        this.distanceInt = distanceInt;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public void setMyMbti(String myMbti) {
        this.myMbti = myMbti;
    }

    public void setMyBirthday(String myBirthday) {
        this.myBirthday = myBirthday;
    }

    public void setMyGender(int myGender) {
        this.myGender = myGender;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setUserCountAndTimestamp(String userCountAndTimestamp) {
        this.userCountAndTimestamp = userCountAndTimestamp;
    }

    public void setMyEmdCode(String myEmdCode) {
        this.myEmdCode = myEmdCode;
    }

    public void setUserVoList(Map<String, UserVo> userVoList) {
        this.userVoList = userVoList;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Builds an item from a stored room. Each string field falls back to "" and each map to an
     * empty HashMap when DBRoomVo returns null, so binding code can use them without null checks.
     * Numeric fields are copied as they are, and vo itself must not be null.
     */
    public RoomVo(DBRoomVo vo, ViewType viewType) {
        this.userCount = vo.getUserCount();
        this.userMap = vo.getUsers() == null ? new HashMap<>() : vo.getUsers();
        this.roomName = vo.getRoomName() == null ? "" : vo.getRoomName();
        this.roomImageUrl = vo.getRoomImageUrl() == null ? "" : vo.getRoomImageUrl();
        this.roomContent = vo.getRoomContent() == null ? "" : vo.getRoomContent();
        // Must be assigned before the badge lookup below, which passes this.roomId; moving that
        // lookup above this line would pass null instead of the room id.
        this.roomId = vo.getRoomId() == null ? "" : vo.getRoomId();
        this.timestamp = vo.getTimestamp();
        this.mbtiTypeInt = vo.getMbtiTypeInt();
        this.ageStartInt = vo.getAgeStartInt();
        this.ageEndInt = vo.getAgeEndInt();
        this.genderCheckInt = vo.getGenderCheckInt();
        this.distanceInt = vo.getDistanceInt();
        this.lat = vo.getLat();
        this.lon = vo.getLon();

        this.myName = vo.getMyName() == null ? "" : vo.getMyName();
        this.myMbti = vo.getMyMbti() == null ? "" : vo.getMyMbti();
        this.myBirthday = vo.getMyBirthday() == null ? "" : vo.getMyBirthday();
        this.myGender = vo.getMyGender();
        // Not copied from vo: the count is recomputed from preferences each time an item is built,
        // so it reflects the history saved at that moment.
        this.badgeCount = getBadgeCount(this.roomId);
        this.userCountAndTimestamp = vo.getUserCountAndTimestamp() == null ? "" : vo.getUserCountAndTimestamp();
        this.myEmdCode = vo.getMyEmdCode() == null ? "" : vo.getMyEmdCode();

        this.userVoList = vo.getUserVoList() == null ? new HashMap<>() : vo.getUserVoList();
        this.viewType = viewType;
    }

    // Counts the non-empty comma-separated entries stored in the room's notification history
    private int getBadgeCount(String roomId) {
        // Reads the saved history string through PreferenceManager, using the static
        // MainActivity._MainActivity reference, the room id and the history name.
        String history = PreferenceManager.getString(MainActivity._MainActivity, roomId, "pref_notification_history");
        // A limit of -1 keeps trailing empty strings, which the loop then skips. For example,
        // "a,,b," splits into "a", "", "b", "" and gives 2, while an empty history gives one empty
        // token and a count of 0.
        String[] tokens = history.split(",", -1);
        int count = 0;
        for (String string : tokens) {
            if (!string.isEmpty()) {
                count += 1;
            }
        }
        return count;
    }
}
