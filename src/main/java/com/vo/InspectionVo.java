package com.vo;

public class InspectionVo {
    private String title;
    private String content;
    private int kind;
    /**
     * titleKind is a second int code kept apart from kind; neither is range-checked here.
     */
    private int titleKind;
    private ViewType viewType;

    public enum ViewType {
        HEADER, CONTENT, AD, TITLE, COPYRIGHT
    }

    /**
     * Leaves the strings and viewType null and both ints at 0 until setters run.
     */
    public InspectionVo() {
    }

    public InspectionVo(String title, String content, int kind, int titleKind, ViewType viewType) {
        this.title = title;
        this.content = content;
        this.kind = kind;
        this.titleKind = titleKind;
        this.viewType = viewType;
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

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getTitleKind() {
        return titleKind;
    }

    public void setTitleKind(int titleKind) {
        this.titleKind = titleKind;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }
}
