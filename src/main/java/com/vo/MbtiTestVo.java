/*
 * Carries one question row of a test list: the sentence, the answer currently chosen, the row
 * kind, and qIndex.
 */
package com.vo;

public class MbtiTestVo {

    private String testSentence;
    private CheckList checkList;
    private ViewType viewType;
    private int qIndex;

    /**
     * Declared from NO_NO to YES_YES, so ordinals run 0 to 4 and DEFAULT is 5; any code using
     * ordinal() changes meaning if the constants are reordered.
     */
    public enum CheckList {
        NO_NO, NO, SO_SO, YES, YES_YES, DEFAULT // 맨 밑의 DEFAULT는 아무것도 선택하지 않은 상태를 뜻하는 default임.
    }

    public enum ViewType {
        CONTENT, SUBMIT, AD
    }

    /**
     * There is no no-argument constructor, so every instance gets all four values at creation.
     */
    public MbtiTestVo(String testSentence, CheckList checkList, ViewType viewType, int qIndex) {
        this.testSentence = testSentence;
        this.checkList = checkList;
        this.viewType = viewType;
        this.qIndex = qIndex;
    }

    public void setTestSentence(String testSentence) {
        this.testSentence = testSentence;
    }

    public void setCheckList(CheckList checkList) {
        this.checkList = checkList;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public void setQIndex(int qIndex) {
        this.qIndex = qIndex;
    }

    public String getTestSentence() {
        return testSentence;
    }

    public CheckList getCheckList() {
        return checkList;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public int getQIndex() {
        return qIndex;
    }
}
