/*
 * One article row as read-only strings, read by the article adapters for title, subtitle,
 * thumbnail URL and comment count.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * One article row of article/more and of the body of preview/previewdetail.
 */
public class ArticalListInfo {

    private String articleId;
    private String bookId;
    private String title;
    private String subtitle;
    private String miniImgUrl;
    /**
     * A String, so the adapters pass it to setText as text rather than as an int resource id.
     */
    private String commentNum;

    public String getArticleId() {
        return articleId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMiniImgUrl() {
        return miniImgUrl;
    }

    public String getCommentNum() {
        return commentNum;
    }
}
