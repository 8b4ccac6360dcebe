/*
 * Read-only chapter holding a title and its lesson list; each lesson carries an id, title,
 * subtitle, thumbnail address and comment count.
 */
package com.zalritor.xiaogu.common.bean;

import java.util.List;

/**
 * One chapter of classes/getjie/ with its lessons.
 */
public class ChapterInfo {

    private String title;
    /**
     * Returned as stored, so it is null when nothing was bound; iterate only after checking.
     */
    private List<InnerEntity> inner;

    public String getTitle() {
        return title;
    }

    public List<InnerEntity> getInner() {
        return inner;
    }

    /**
     * One lesson (article) of a chapter.
     */
    public static class InnerEntity {

        private String articleId;
        private String title;
        private String subtitle;
        private String miniImgUrl;
        /**
         * The comment count is kept as text, not as a number.
         */
        private String commentNum;

        public String getArticleId() {
            return articleId;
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
}
