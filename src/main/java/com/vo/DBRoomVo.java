/*
 * Mutable record of one room. It holds a user count and membership map, the room id, name, image
 * URL and content, a timestamp, and five int settings: mbtiTypeInt, the age range, genderCheckInt
 * and distanceInt. It also holds a latitude and longitude pair, the my-prefixed profile fields, a
 * userCountAndTimestamp string, an emd code and a map of UserVo. Nothing here keeps related fields
 * in step with each other, so callers must update them together.
 */
package com.vo;

import java.util.Map;

public class DBRoomVo {
    /**
     * userCount is stored apart from users and is never recomputed here from the map's size, so
     * both must be changed together.
     */
    private int userCount;
    /**
     * Maps String keys to Boolean. The map is stored by reference rather than copied, so edits
     * made through the caller's reference change this room.
     */
    private Map<String, Boolean> users;
    private String roomId;
    private String roomName;
    private String roomImageUrl;
    private String roomContent;
    private long timestamp;
    /**
     * mbtiTypeInt, ageStartInt, ageEndInt, genderCheckInt and distanceInt are raw ints with no
     * range checks. Nothing here ensures that ageStartInt is no greater than ageEndInt.
     */
    private int mbtiTypeInt;
    private int ageStartInt;
    private int ageEndInt;
    private int genderCheckInt;
    private int distanceInt;
    /**
     * lat and lon default to 0.0 when unset. That is itself a valid coordinate, so an unset
     * location cannot be told apart from one at 0,0.
     */
    private double lat;
    private double lon;
    private String myName;
    private String myMbti;
    private String myBirthday;
    private int myGender;
    /**
     * userCountAndTimestamp is its own String and is not built here from userCount and timestamp.
     * It keeps whatever the setter or constructor received, so it can drift from those two fields.
     */
    private String userCountAndTimestamp;
    private String myEmdCode;
    /**
     * Despite the word List in its name, this field is a Map from String to UserVo, and it is
     * stored by reference like users.
     */
    private Map<String, UserVo> userVoList;

    public void setAgeEndInt(int ageEndInt) {
        this.ageEndInt = ageEndInt;
    }

    public void setAgeStartInt(int ageStartInt) {
        this.ageStartInt = ageStartInt;
    }

    public void setDistanceInt(int distanceInt) {
        this.distanceInt = distanceInt;
    }

    public void setGenderCheckInt(int genderCheckInt) {
        this.genderCheckInt = genderCheckInt;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMbtiTypeInt(int mbtiTypeInt) {
        this.mbtiTypeInt = mbtiTypeInt;
    }

    public void setMyBirthday(String myBirthday) {
        this.myBirthday = myBirthday;
    }

    public void setMyEmdCode(String myEmdCode) {
        this.myEmdCode = myEmdCode;
    }

    public void setMyGender(int myGender) {
        this.myGender = myGender;
    }

    public void setMyMbti(String myMbti) {
        this.myMbti = myMbti;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public void setRoomContent(String roomContent) {
        this.roomContent = roomContent;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomImageUrl(String roomImageUrl) {
        this.roomImageUrl = roomImageUrl;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setUserCountAndTimestamp(String userCountAndTimestamp) {
        this.userCountAndTimestamp = userCountAndTimestamp;
    }

    public void setUserVoList(Map<String, UserVo> userVoList) {
        this.userVoList = userVoList;
    }

    public void setUsers(Map<String, Boolean> users) {
        this.users = users;
    }

    /**
     * Stores twenty-one arguments in declaration order. Several neighbours share a type, such as
     * the five ints from mbtiTypeInt to distanceInt, so a swap still compiles.
     */
    public DBRoomVo(int userCount, Map<String, Boolean> users, String roomId, String roomName, String roomImageUrl, String roomContent, long timestamp, int mbtiTypeInt, int ageStartInt, int ageEndInt, int genderCheckInt, int distanceInt, double lat, double lon, String myName, String myMbti, String myBirthday, int myGender, String userCountAndTimestamp, String myEmdCode, Map<String, UserVo> userVoList) {
        this.userCount = userCount;
        this.users = users;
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
        this.userCountAndTimestamp = userCountAndTimestamp;
        this.myEmdCode = myEmdCode;
        this.userVoList = userVoList;
    }

    /**
     * Leaves numbers at 0 and references null until the setters run.
     */
    public DBRoomVo() {
    }

    public int getUserCount() {
        return userCount;
    }

    public Map<String, Boolean> getUsers() {
        return users;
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

    public String getUserCountAndTimestamp() {
        return userCountAndTimestamp;
    }

    public String getMyEmdCode() {
        return myEmdCode;
    }

    /**
     * Returns the stored map itself, so a caller that modifies it changes this object.
     */
    public Map<String, UserVo> getUserVoList() {
        return userVoList;
    }
}
