package com.zalritor.xiaogu.common.bean;

import java.util.List;

/**
 * The whole answer of article/zx_banner/: banner pictures under data.
 */
public class Zixunbanner {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One banner picture and the article it opens.
     */
    public static class DataEntity {

        private String articleId;
        private String articleImgUrl;

        public String getArticleId() {
            return articleId;
        }

        public String getArticleImgUrl() {
            return articleImgUrl;
        }
    }
}
