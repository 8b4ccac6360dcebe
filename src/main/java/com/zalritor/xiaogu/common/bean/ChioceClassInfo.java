package com.zalritor.xiaogu.common.bean;

import java.io.Serializable;

/**
 * One class time of classes/get_times. time holds the times comma-separated.
 * Serializable because it is returned in an Intent.
 */
public class ChioceClassInfo implements Serializable {

    private String classId;
    private String time;

    public String getClassId() {
        return classId;
    }

    public String getTime() {
        return time;
    }
}
