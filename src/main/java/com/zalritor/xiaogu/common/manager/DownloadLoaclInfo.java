/*
 * Describes one article's offline download: the id and file URLs taken from a CatchInfo, a local
 * path under DownloadManager.DOWNLOAD_DIR for each download name, a state that starts at
 * STATE_NONE, and a downloaded length that callers update. create skips a null list in CatchInfo,
 * so URLs and paths match by index only when its two lists line up.
 */
package com.zalritor.xiaogu.common.manager;

import com.zalritor.xiaogu.common.bean.CatchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一篇文章的离线下载信息：文件地址和对应的本地路径（一一对应）、状态和已下载长度
 */
public class DownloadLoaclInfo {

    private Long id;
    private int state = DownloadManager.STATE_NONE;
    private List<String> downloadUrl = new ArrayList<String>();
    private List<String> path = new ArrayList<String>();
    private long currentLength;

    public static DownloadLoaclInfo create(CatchInfo catchInfo) {
        DownloadLoaclInfo info = new DownloadLoaclInfo();
        info.id = catchInfo.getArticalid();
        if (catchInfo.getUrlList() != null) {
            info.downloadUrl.addAll(catchInfo.getUrlList());
        }
        if (catchInfo.getDownloadnameList() != null) {
            for (String name : catchInfo.getDownloadnameList()) {
                // E.g. the name "a.jpg" becomes DOWNLOAD_DIR + "/a.jpg".
                info.path.add(DownloadManager.DOWNLOAD_DIR + "/" + name);
            }
        }
        return info;
    }

    public Long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<String> getDownloadUrl() {
        // Returns the live list, so a caller's changes alter this info.
        return downloadUrl;
    }

    public List<String> getPath() {
        return path;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }
}
