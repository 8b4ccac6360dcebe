/*
 * Read-only student row of id, name and avatar address; the fields stay null unless set
 * reflectively.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * One student of classes/studentCount.
 */
public class StudentInfo {

    private String studentId;
    private String name;
    private String headImgUrl;

    public String getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
