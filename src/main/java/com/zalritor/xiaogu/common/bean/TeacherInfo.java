/*
 * Read-only teacher id and name pair, null unless set reflectively.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * One teacher of classes/get_class.
 */
public class TeacherInfo {

    private String teacherId;
    private String name;

    public String getTeacherId() {
        return teacherId;
    }

    public String getName() {
        return name;
    }
}
