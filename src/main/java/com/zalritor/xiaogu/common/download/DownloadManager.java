/*
 * Queues articles for offline reading and starts or pauses their downloads through a single shared
 * instance. Article records live in ArticleCacheHelper's store, while the file transfers
 * themselves go to the manager-package DownloadManager. To start or pause, the code first collects
 * the URLs found in the article content and has SizeUtils total their size. Only then does it
 * build a CatchInfo and hand it on.
 */
package com.zalritor.xiaogu.common.download;

import com.zalritor.xiaogu.common.bean.CatchInfo;
import com.zalritor.xiaogu.common.bean.DownLoadInfo;
import com.zalritor.xiaogu.common.utils.SizeUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {



    /**
     * A snapshot of all cached articles, taken once at construction; getAllFiles reads the store
     * again instead of using this list.
     */
    private  List<ArticleFile> articleFilesAll;

    /**
     * Articles queued by addToDownloadTask during this process; emptied at construction.
     */
    private  List<ArticleFile> articleFilesUnDone;
    private List<String> urlList;
    private  int totleSize = 0;
    private com.zalritor.xiaogu.common.manager.DownloadManager mDownloadManager = com.zalritor.xiaogu.common.manager.DownloadManager.getInstance();
    private static DownloadManager downloadManager;

    private DownloadManager() {

        articleFilesAll = new ArrayList<ArticleFile>();
        articleFilesUnDone = new ArrayList<ArticleFile>();
        iniData();
    }
    //初始化数据
    private void iniData() {
        articleFilesAll.clear();
        articleFilesAll.addAll(ArticleCacheHelper.getAll());
        articleFilesUnDone.clear();
    }

    /**
     * Builds the instance on the first call; every later call returns that same object.
     */
    public static DownloadManager getInstance() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }


    /**
     * Returns true only when the article was not yet in the cache and has now been inserted. For
     * an existing record it returns false and shows one of two toasts: "downloaded" when
     * offline_state is "1", otherwise "already queued". article_id must parse as a long, or
     * parsing throws NumberFormatException.
     */
    public boolean addToDownloadTask(ArticleFile articleInfo) {
        boolean isExist1 = false;
        if (ArticleCacheHelper.isExist(Long.parseLong(articleInfo.article_id))) {
            ArticleFile articleFileInDB = ArticleCacheHelper.get(Long.parseLong(articleInfo.article_id));
            if ("1".equals(articleFileInDB.offline_state)){
                ToastUtil.showToast("该文章已下载");
            }else ToastUtil.showToast("该文章已在下载队列中");
        } else {
            isExist1 = true;
            ArticleCacheHelper.insert(articleInfo, false);
            articleFilesUnDone.add(articleInfo);
            ToastUtil.showToast("已加入下载队列");
        }
        return isExist1;
    }

    public void changeState(String state, DownLoadInfo downLoadInfo) {
        //db修改
        ArticleCacheHelper.updateState(state,downLoadInfo.id);
    }

    public ArticleFile get(String articleid) {
        return ArticleCacheHelper.get(Long.parseLong(articleid));
    }

    /**
     * 开始或者暂停下载
     * @param isStart 是否开始
     */
    public void start(final ArticleFile articleFile, final boolean isStart) {
        final CatchInfo info = new CatchInfo();
        info.setArticalid(articleFile.article_id);

        SizeUtils sizeUtils = new SizeUtils();

        urlList = UrlUtils.getUrlList(articleFile.content);

        sizeUtils.getTotleSize(urlList, new SizeUtils.DownLoadObserver() {
            @Override
            public void notifyDone(int size) {
                // The totleSize field is overwritten by each callback, so it reflects the last
                // start call to finish counting.
                totleSize = size;
                info.setSize(totleSize);
                // The URL list and the local name list are both parsed from the same content,
                // which keeps their entries in matching order.
                List<String> urlList1 = UrlUtils.getUrlList(articleFile.content);
                info.setUrlList(urlList1);
                List<String> downloadnameList = UrlUtils.getLocationName(articleFile.content);
                info.setDownloadnameList(downloadnameList);

                if (isStart) {
                    mDownloadManager.download(info);
                } else {
                    pause(info);
                }
            }
        });

    }


    public void pause(CatchInfo catchInfo){
        mDownloadManager.pause(catchInfo);
    }

    public List<ArticleFile> getAllFiles() {
        return ArticleCacheHelper.getAll();
    }

    /**
     * Removes the cached record and the transfer entry together, so the article disappears from
     * both lists.
     */
    public void deleteArticle(long articleId) {
        ArticleCacheHelper.delete(articleId);
        mDownloadManager.remove(articleId);
    }
}
