/*
 * Carries one row of a location list: a code, name and liName, plus a ViewType telling the adapter
 * whether to draw it as a TITLE row or a CONTENT row.
 */
package com.vo;

public class LocationVo {

    private String code;
    private String name;
    private String liName;
    private ViewType viewType;

    public enum ViewType {
        TITLE, CONTENT
    }

    /**
     * Leaves all four fields null until setters fill them; a null viewType matches neither row
     * kind.
     */
    public LocationVo() {
    }

    public LocationVo(String code, String name, String liName, ViewType viewType) {
        this.code = code;
        this.name = name;
        this.liName = liName;
        this.viewType = viewType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLiName() {
        return liName;
    }

    public void setLiName(String liName) {
        this.liName = liName;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }
}
