package com.zalritor.xiaogu.common.bean;

/**
 * Paper summary of Test/getTestInfo. All values are strings as they arrive.
 */
public class BaseTestInfo {

    private String testType;
    private String testScore;
    private String testTime;

    public String getTestType() {
        return testType;
    }

    public String getTestScore() {
        return testScore;
    }

    public String getTestTime() {
        return testTime;
    }
}
