/*
 * Read-only description of a sent test: class, teacher, concept, test type and score, times, and
 * the completion count out of the class total. Every field is a String, so times must be parsed
 * and counts converted before use.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * A sent test of Test/get_test_detail. Times are "yyyy-MM-dd HH:mm" text, counts are text.
 */
public class TestInfo {

    private String classId;
    private String className;
    private String teacherName;
    private String headImgUrl;
    private String conceptId;
    private String conceptTitle;
    private String testType;
    private String testScore;
    private String testTime;
    private String starttime;
    private String endtime;
    /**
     * Completion count out of totalNum; for example "12" and "30" must be parsed to ints before
     * working out a 12 of 30 share.
     */
    private String completeNum;
    private String totalNum;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getConceptId() {
        return conceptId;
    }

    public String getConceptTitle() {
        return conceptTitle;
    }

    public String getTestType() {
        return testType;
    }

    public String getTestScore() {
        return testScore;
    }

    public String getTestTime() {
        return testTime;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getCompleteNum() {
        return completeNum;
    }

    public String getTotalNum() {
        return totalNum;
    }
}
