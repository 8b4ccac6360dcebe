package com.zalritor.xiaogu.common.bean;

/**
 * One class id of classes/allclass.
 */
public class ClassSimInfo {

    private String id;

    public String getId() {
        return id;
    }
}
