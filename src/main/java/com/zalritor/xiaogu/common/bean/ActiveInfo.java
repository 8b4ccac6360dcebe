/*
 * Holds one activity message as plain strings exposed through read-only getters. It has no
 * setters, so its fields are filled by deserialization or reflection.
 */
package com.zalritor.xiaogu.common.bean;

import java.io.Serializable;

/**
 * One activity broadcast from message/messageActive. Serializable because it is carried in a Bundle.
 */
public class ActiveInfo implements Serializable {

    private String articleId;
    private String title;
    private String content;
    /**
     * Kept as the raw string received; nothing here parses it.
     */
    private String time;
    private String articleImgUrl;
    private String articleUrl;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getArticleImgUrl() {
        return articleImgUrl;
    }

    public String getArticleUrl() {
        return articleUrl;
    }
}
