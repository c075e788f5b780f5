/*
 * Mutable record of one row in the Enneagram test list: a test sentence, a CheckList value, a
 * ViewType and a question index. CheckList and ViewType are types nested in EnneagramTestActivity.
 * The only constructor takes all four values, so every instance starts with each field supplied by
 * its caller.
 */
package com.vo;

import com.activity.EnneagramTestActivity;

public class EnneagramTestVo {
    private String testSentence;
    private EnneagramTestActivity.CheckList checkList;
    private EnneagramTestActivity.ViewType viewType;
    /**
     * qIndex is a plain int that the constructor requires, and setQIndex can change it later
     * without any checks.
     */
    private int qIndex;

    public void setCheckList(EnneagramTestActivity.CheckList checkList) {
        this.checkList = checkList;
    }

    public void setQIndex(int qIndex) {
        this.qIndex = qIndex;
    }

    public void setTestSentence(String testSentence) {
        this.testSentence = testSentence;
    }

    public void setViewType(EnneagramTestActivity.ViewType viewType) {
        this.viewType = viewType;
    }

    public String getTestSentence() {
        return testSentence;
    }

    public EnneagramTestActivity.CheckList getCheckList() {
        return checkList;
    }

    public EnneagramTestActivity.ViewType getViewType() {
        return viewType;
    }

    public int getQIndex() {
        return qIndex;
    }

    public EnneagramTestVo(String testSentence, EnneagramTestActivity.CheckList checkList, EnneagramTestActivity.ViewType viewType, int qIndex) {
        this.testSentence = testSentence;
        this.checkList = checkList;
        this.viewType = viewType;
        this.qIndex = qIndex;
    }
}
