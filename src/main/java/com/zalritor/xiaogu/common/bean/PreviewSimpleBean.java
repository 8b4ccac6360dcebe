/*
 * Read-only preview summary. previewId is its only identifying field; the rest mirror
 * PreviewHeaderInfo without the body text.
 */
package com.zalritor.xiaogu.common.bean;

import java.io.Serializable;

/**
 * One preview in a preview list. Serializable because it is carried in a Bundle.
 */
public class PreviewSimpleBean implements Serializable {

    /**
     * Must stay non-null for the row to be traceable to a preview.
     */
    private String previewId;
    private String classNum;
    private String publishTime;
    private String headUrl;
    private String teacherName;
    private String previewTitle;

    public String getPreviewId() {
        return previewId;
    }

    public String getClassNum() {
        return classNum;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getPreviewTitle() {
        return previewTitle;
    }
}
