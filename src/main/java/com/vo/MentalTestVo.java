/*
 * Carries one question row of the mental test list, using the CheckList and ViewType enums
 * declared in MentalTestActivity rather than its own, so this class cannot compile without that
 * activity.
 */
package com.vo;

import com.activity.MentalTestActivity;

public class MentalTestVo {

    private String testSentence;
    private MentalTestActivity.CheckList checkList;
    private MentalTestActivity.ViewType viewType;
    private int qIndex;
    /**
     * sign is a plain int with no check on its value here.
     */
    private int sign;

    /**
     * Only this five-argument constructor exists, so every field is set when an instance is made.
     */
    public MentalTestVo(String testSentence, MentalTestActivity.CheckList checkList,
                        MentalTestActivity.ViewType viewType, int qIndex, int sign) {
        this.testSentence = testSentence;
        this.checkList = checkList;
        this.viewType = viewType;
        this.qIndex = qIndex;
        this.sign = sign;
    }

    public void setTestSentence(String testSentence) {
        this.testSentence = testSentence;
    }

    public void setCheckList(MentalTestActivity.CheckList checkList) {
        this.checkList = checkList;
    }

    public void setViewType(MentalTestActivity.ViewType viewType) {
        this.viewType = viewType;
    }

    public void setQIndex(int qIndex) {
        this.qIndex = qIndex;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getTestSentence() {
        return testSentence;
    }

    public MentalTestActivity.CheckList getCheckList() {
        return checkList;
    }

    public MentalTestActivity.ViewType getViewType() {
        return viewType;
    }

    public int getQIndex() {
        return qIndex;
    }

    public int getSign() {
        return sign;
    }
}
