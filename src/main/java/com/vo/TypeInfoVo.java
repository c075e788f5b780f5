/*
 * Carries one info entry: a type name, a short and a long text, and a ViewType choosing between
 * two row styles. The no-argument constructor leaves all four fields null until the setters run.
 */
package com.vo;

public class TypeInfoVo {
    public enum ViewType {
        CONTENT_1,
        CONTENT_2
    }

    private ViewType viewType;

    private String typeName;
    private String shortInfo;
    private String longInfo;

    public void setLongInfo(String longInfo) {
        this.longInfo = longInfo;
    }

    public void setShortInfo(String shortInfo) {
        this.shortInfo = shortInfo;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Three String parameters come first in a fixed order, so swapped arguments still compile;
     * check the order at each call.
     */
    public TypeInfoVo(String typeName, String shortInfo, String longInfo, ViewType viewType) {
        this.typeName = typeName;
        this.shortInfo = shortInfo;
        this.longInfo = longInfo;
        this.viewType = viewType;
    }

    public TypeInfoVo() { }

    public String getTypeName() {
        return typeName;
    }

    public String getShortInfo() {
        return shortInfo;
    }

    public String getLongInfo() {
        return longInfo;
    }

    public ViewType getViewType() {
        return viewType;
    }
}
