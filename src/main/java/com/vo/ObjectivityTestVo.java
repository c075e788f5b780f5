/*
 * Model for one questionnaire row: a sentence, the chosen answer as a CheckList value, a ViewType
 * for the row kind and an integer qIndex. ObjectivityTestVoHolder has one radio button each for
 * NO, SO_SO and YES, so a row's answer maps onto one of those buttons.
 */
package com.vo;

public class ObjectivityTestVo {

    public enum ViewType {
        CONTENT,
        SUBMIT,
        AD
    }

    public enum CheckList {
        NO,
        SO_SO,
        YES,
        /**
         * DEFAULT has no matching radio button in ObjectivityTestVoHolder.
         */
        DEFAULT
    }

    private String testSentence;

    private CheckList checkList;

    private ViewType viewType;

    /**
     * There is no no-argument constructor, so every instance comes from the four-argument one with
     * all fields given.
     */
    private int qIndex;

    public ObjectivityTestVo(String testSentence, CheckList checkList, ViewType viewType, int qIndex) {
        this.testSentence = testSentence;
        this.checkList = checkList;
        this.viewType = viewType;
        this.qIndex = qIndex;
    }

    public String getTestSentence() {
        return testSentence;
    }

    public void setTestSentence(String testSentence) {
        this.testSentence = testSentence;
    }

    public CheckList getCheckList() {
        return checkList;
    }

    public void setCheckList(CheckList checkList) {
        this.checkList = checkList;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public int getQIndex() {
        return qIndex;
    }

    public void setQIndex(int qIndex) {
        this.qIndex = qIndex;
    }
}
