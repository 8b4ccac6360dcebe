package com.zalritor.xiaogu.common.bean;

/**
 * One row of the offline downloads screen, built from a cached article. id is the article id;
 * offline_state is "1" when the download is done and "0" while it is still running.
 */
public class DownLoadInfo {

    public String id;
    public String articleImgUrl;
    public String title;
    public String subtitle;
    public String commentNum;
    public String offline_state;

    public DownLoadInfo(String id, String articleImgUrl, String title, String subtitle, String commentNum,
                        String offline_state) {
        this.id = id;
        this.articleImgUrl = articleImgUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.commentNum = commentNum;
        this.offline_state = offline_state;
    }
}
