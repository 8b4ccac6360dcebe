/*
 * A single offline article row, every column held as a string.
 */
package com.zalritor.xiaogu.common.download;

/**
 * 离线下载的文章（数据库中的一行）。offline_state："0" 下载中，"1" 已下载
 */
public class ArticleFile {
    public String article_id;
    public String articleImgUrl;
    public String title;
    public String subtitle;
    public String commentNum;
    public String offline_state;
    public String content;
}
