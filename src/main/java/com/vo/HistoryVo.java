/*
 * Carries the data for one row of a history list: text fields for display, a numeric kind, the
 * time the entry was saved, and a ViewType that tells a list adapter which row layout to use.
 */
package com.vo;

public class HistoryVo {
    private String title;
    private String result;
    private String date;
    private String rate;
    /**
     * No range is enforced on kind; any int is accepted, and its meaning is set by whoever builds
     * the entry.
     */
    private int kind;
    private long saveTime; // 저장한 시간
    private ViewType viewType;

    /**
     * Leaves every String and viewType null and kind and saveTime at 0, so setters must fill them
     * before the entry is shown.
     */
    public HistoryVo() {
    }

    public HistoryVo(String title, String result, String date, String rate, int kind, long saveTime, ViewType viewType) {
        this.title = title;
        this.result = result;
        this.date = date;
        this.rate = rate;
        this.kind = kind;
        this.saveTime = saveTime;
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * The four row layouts that one history list can mix.
     */
    public enum ViewType {
        CONTENT, AD, TITLE, COPYRIGHT
    }
}
