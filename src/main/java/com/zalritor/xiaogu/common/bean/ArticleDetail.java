/*
 * Holds one article's detail data as a mutable bean: a flat set of string properties plus an
 * ordered list of nested Content blocks, each with its own type, image and text fields. Nothing is
 * validated or converted. Every setter stores the given reference and every getter returns it
 * unchanged, so an unset field reads as null, or 0 for the int displayType. The outer toString
 * includes the content list's own string form, and that form calls Content.toString for each
 * block.
 */
package com.zalritor.xiaogu.common.bean;

import java.util.List;

/**
 * Extends BaseBean, so whatever that base defines also applies; this class adds only plain
 * properties and toString.
 */
public class ArticleDetail extends BaseBean {

    /**
     * The collection flag is kept as a string, not a boolean, and this class never interprets it;
     * toString also leaves it out.
     */
    private String isCollect;
    private String articleType;
    private String title;
    private String subtitle;
    private String articleImgUrl;
    private String miniImgUrl;
    /**
     * Counts such as commentNum, loveNum and scanNum are strings too, so callers must parse them
     * before doing arithmetic and must handle null or non-numeric text themselves.
     */
    private String commentNum;
    private String loveNum;
    private String label;
    private String publishTime;
    private String location;
    private String urlOrigin;
    private String articleOrigin;
    private String scanNum;
    private String outline;

    /**
     * Ordered body blocks, null until setContent is called; the same list instance is stored and
     * returned, so changes made through getContent are seen by this object.
     */
    private List<Content> content;

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setArticleImgUrl(String articleImgUrl) {
        this.articleImgUrl = articleImgUrl;
    }

    public void setMiniImgUrl(String miniImgUrl) {
        this.miniImgUrl = miniImgUrl;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setLoveNum(String loveNum) {
        this.loveNum = loveNum;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUrlOrigin(String urlOrigin) {
        this.urlOrigin = urlOrigin;
    }

    public void setArticleOrigin(String articleOrigin) {
        this.articleOrigin = articleOrigin;
    }

    public void setScanNum(String scanNum) {
        this.scanNum = scanNum;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getArticleImgUrl() {
        return articleImgUrl;
    }

    public String getMiniImgUrl() {
        return miniImgUrl;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getLoveNum() {
        return loveNum;
    }

    public String getLabel() {
        return label;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getLocation() {
        return location;
    }

    public String getUrlOrigin() {
        return urlOrigin;
    }

    public String getArticleOrigin() {
        return articleOrigin;
    }

    public String getScanNum() {
        return scanNum;
    }

    public String getOutline() {
        return outline;
    }

    public List<Content> getContent() {
        return content;
    }

    @Override
    public String toString() {
        // Builds a single-line summary of every field except isCollect; null fields print as the
        // text null, e.g. an unset title gives title='null'.
        return "ArticleDetail{" +
                "articleType='" + articleType + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", articleImgUrl='" + articleImgUrl + '\'' +
                ", miniImgUrl='" + miniImgUrl + '\'' +
                ", commentNum='" + commentNum + '\'' +
                ", loveNum='" + loveNum + '\'' +
                ", label='" + label + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", location='" + location + '\'' +
                ", urlOrigin='" + urlOrigin + '\'' +
                ", articleOrigin='" + articleOrigin + '\'' +
                ", scanNum='" + scanNum + '\'' +
                ", outline='" + outline + '\'' +
                ", content=" + content +
                '}';
    }

    /**
     * One block of the article body; displayType is its only primitive field, so it defaults to 0
     * rather than null when it is never set.
     */
    public static class Content {
        private int displayType;
        private String displayOrder;
        private String imgUrl;
        private String realUrl;
        private String imgTitle;
        /**
         * The block's text; it shares its name with the outer content list but is a plain string.
         */
        private String content;

        public void setDisplayType(int displayType) {
            this.displayType = displayType;
        }

        public void setDisplayOrder(String displayOrder) {
            this.displayOrder = displayOrder;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setRealUrl(String realUrl) {
            this.realUrl = realUrl;
        }

        public void setImgTitle(String imgTitle) {
            this.imgTitle = imgTitle;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getDisplayType() {
            return displayType;
        }

        public String getDisplayOrder() {
            return displayOrder;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRealUrl() {
            return realUrl;
        }

        public String getImgTitle() {
            return imgTitle;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            // Unlike the other string fields, displayOrder is printed without quotes, giving
            // output such as displayOrder=3, imgUrl='...'.
            return "Content{" +
                    "displayType=" + displayType +
                    ", displayOrder=" + displayOrder +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", realUrl='" + realUrl + '\'' +
                    ", imgTitle='" + imgTitle + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
