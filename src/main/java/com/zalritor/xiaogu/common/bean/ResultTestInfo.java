package com.zalritor.xiaogu.common.bean;

/**
 * A student's test result of Test/getUserScore and Test/getResults. score is a number as text.
 */
public class ResultTestInfo {

    private String bookTitle;
    private String conceptTitle;
    private String score;

    public String getBookTitle() {
        return bookTitle;
    }

    public String getConceptTitle() {
        return conceptTitle;
    }

    public String getScore() {
        return score;
    }
}
