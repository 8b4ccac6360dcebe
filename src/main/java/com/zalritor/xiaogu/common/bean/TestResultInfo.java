package com.zalritor.xiaogu.common.bean;

/**
 * One student's score of Test/score_list. score is a number as text.
 */
public class TestResultInfo {

    private String name;
    private String headImgUrl;
    private String score;

    public String getName() {
        return name;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getScore() {
        return score;
    }
}
