/*
 * Plain data object for one reaction history entry: a rank, an average time, a date held as a
 * long, an array of times and a showing flag, each with a getter and setter.
 */
package com.vo;

public class ReactionHistoryVo {
    private int rank;
    private long averageTime;
    private long dateLong;
    private long[] timeArr;
    private boolean isShowing;

    /**
     * Leaves rank and the long fields at zero, timeArr null and isShowing false until the setters
     * run.
     */
    public ReactionHistoryVo() {
    }

    public ReactionHistoryVo(int rank, long averageTime, long[] timeArr, long dateLong, boolean isShowing) {
        this.rank = rank;
        this.averageTime = averageTime;
        // The array reference is stored as given, so later changes to the caller's array show
        // through getTimeArr.
        this.timeArr = timeArr;
        this.dateLong = dateLong;
        this.isShowing = isShowing;
    }

    public int getRank() {
        return rank;
    }

    public long getAverageTime() {
        return averageTime;
    }

    public long[] getTimeArr() {
        return timeArr;
    }

    public void setAverageTime(long averageTime) {
        this.averageTime = averageTime;
    }

    public long getDateLong() {
        return dateLong;
    }

    public void setDateLong(long dateLong) {
        this.dateLong = dateLong;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public void setTimeArr(long[] timeArr) {
        this.timeArr = timeArr;
    }

    public boolean isShowing() {
        return isShowing;
    }
}
