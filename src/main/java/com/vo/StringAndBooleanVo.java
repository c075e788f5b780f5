/*
 * A string and boolean pair fixed at construction; the empty constructor leaves s null and b
 * false.
 */
package com.vo;

public class StringAndBooleanVo {
    private String s;
    private boolean b;

    public StringAndBooleanVo(String s, boolean b) {
        this.s = s;
        this.b = b;
    }

    public StringAndBooleanVo() {
    }

    public String getS() {
        return s;
    }

    public boolean isB() {
        return b;
    }
}
