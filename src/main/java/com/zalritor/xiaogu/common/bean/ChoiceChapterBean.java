/*
 * Flat row model for a two-level picker: the two-argument constructor builds a chapter heading and
 * the six-argument one builds a lesson.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * A row of the preview lesson picker: type 0 is a chapter title, type 1 a lesson.
 */
public class ChoiceChapterBean {

    /**
     * Tells which constructor built the row; a heading row leaves every lesson field null.
     */
    private int type;
    private String title;
    private String commentNum;
    private String subtitle;
    private String articleId;
    private String miniImgUrl;

    public ChoiceChapterBean(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * Argument order differs from field order because commentNum comes before title, and all five
     * strings compile in any order.
     */
    public ChoiceChapterBean(int type, String commentNum, String subtitle,
                             String title, String articleId, String miniImgUrl) {
        this.type = type;
        this.commentNum = commentNum;
        this.subtitle = subtitle;
        this.title = title;
        this.articleId = articleId;
        this.miniImgUrl = miniImgUrl;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getMiniImgUrl() {
        return miniImgUrl;
    }
}
