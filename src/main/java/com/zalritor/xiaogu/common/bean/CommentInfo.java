/*
 * Read-only comment row: author name, avatar address, comment text and publish time, all strings
 * and null unless set reflectively.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * One comment of article/commentlist.
 */
public class CommentInfo {

    private String name;
    private String headImgUrl;
    private String content;
    private String publishTime;

    public String getName() {
        return name;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getContent() {
        return content;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
