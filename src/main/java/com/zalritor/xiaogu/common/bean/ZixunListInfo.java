/*
 * Holds four article lists of one element type, one per news category. BaseInfo is Serializable so
 * an article can ride in an Intent. Unlike most beans here it has setters for id, title, subtitle,
 * image address and page address, so an article can be built by hand from the empty constructor.
 * bookId and commentNum have no setters.
 */
package com.zalritor.xiaogu.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The data of article/article_list/: the four news lists.
 */
public class ZixunListInfo {

    /**
     * All four lists share BaseInfo, so code written for one list works for any category.
     */
    private List<BaseInfo> entrepreneurship;
    private List<BaseInfo> employment;
    private List<BaseInfo> studyabroad;
    private List<BaseInfo> deceased;

    public List<BaseInfo> getEntrepreneurship() {
        return entrepreneurship;
    }

    public List<BaseInfo> getEmployment() {
        return employment;
    }

    public List<BaseInfo> getStudyabroad() {
        return studyabroad;
    }

    public List<BaseInfo> getDeceased() {
        return deceased;
    }

    /**
     * One news article; articleUrl, when set, is opened as a web page.
     * Serializable because it is carried in Intents.
     */
    public static class BaseInfo implements Serializable {

        private String articleId;
        private String bookId;
        private String title;
        private String subtitle;
        private String commentNum;
        private String articleImgUrl;
        private String articleUrl;

        /**
         * Leaves every field null for the setters to fill.
         */
        public BaseInfo() {
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getBookId() {
            return bookId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getArticleImgUrl() {
            return articleImgUrl;
        }

        public void setArticleImgUrl(String articleImgUrl) {
            this.articleImgUrl = articleImgUrl;
        }

        public String getArticleUrl() {
            return articleUrl;
        }

        public void setArticleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
        }
    }
}
