package com.zalritor.xiaogu.common.bean;

import java.util.List;

/**
 * One offline download job: the article, its total size and its media files (urlList and
 * downloadnameList are parallel). The article id is set as text and read as a long, the key type
 * of the download maps.
 */
public class CatchInfo {

    private long articalid;
    private int size;
    private List<String> urlList;
    private List<String> downloadnameList;

    public long getArticalid() {
        return articalid;
    }

    public void setArticalid(String articalid) {
        this.articalid = Long.parseLong(articalid);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public List<String> getDownloadnameList() {
        return downloadnameList;
    }

    public void setDownloadnameList(List<String> downloadnameList) {
        this.downloadnameList = downloadnameList;
    }
}
