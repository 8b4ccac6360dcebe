/*
 * One watch record: ids for the record, article and book, the book title, a type string, and a
 * nested article_info holding the article's display texts and thumbnail.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * One watch record of article/watch_record.
 */
public class RecentInfo {

    private String watchId;
    private String type;
    private String articleId;
    private String bookId;
    private String bookTitle;
    /**
     * The underscore name is kept in both the field and the getter getArticle_info, so any
     * name-based binding sees article_info.
     */
    private ArticleInfoEntity article_info;

    public String getWatchId() {
        return watchId;
    }

    public String getType() {
        return type;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public ArticleInfoEntity getArticle_info() {
        return article_info;
    }

    /**
     * The article_info object of a watch record.
     */
    public static class ArticleInfoEntity {

        private String title;
        private String subtitle;
        /**
         * The comment count is kept as text.
         */
        private String commentNum;
        private String miniImgUrl;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getMiniImgUrl() {
            return miniImgUrl;
        }
    }
}
