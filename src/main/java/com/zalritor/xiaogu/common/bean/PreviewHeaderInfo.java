/*
 * Read-only preview header: it has PreviewSimpleBean's fields without previewId, plus
 * previewContent for the body.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * The header of preview/previewdetail.
 */
public class PreviewHeaderInfo {

    private String classNum;
    private String publishTime;
    private String headUrl;
    private String teacherName;
    private String previewTitle;
    private String previewContent;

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

    public String getPreviewContent() {
        return previewContent;
    }
}
