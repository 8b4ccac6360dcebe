package com.zalritor.xiaogu.common.manager;

import android.os.Environment;

import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.bean.CatchInfo;
import com.zalritor.xiaogu.common.download.ArticleCacheHelper;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 下载管理的单例
 */
public class DownloadManager {

    /**
     * 当前下载的超文本传输对象
     */
    private HttpHandler<File> handler;

    /**
     * 下载目录
     */
    public static String DOWNLOAD_DIR = Environment
            .getExternalStorageDirectory().getPath()
            + "/"
            + MyApplication.getContext().getPackageName() + "/download";

    /**
     * DownloadInfo {id , 下载详情}
     */
    private HashMap<Long, DownloadLoaclInfo> downloadInfoMap = new HashMap<Long, DownloadLoaclInfo>();

    /**
     * DownloadInfo { id , 下载任务}
     */
    private HashMap<Long, DownloadTask> downloadTaskMap = new HashMap<Long, DownloadTask>();

    // the running requests and the files done, per article id
    private HashMap<Long, List<HttpHandler<File>>> handlerMap = new HashMap<Long, List<HttpHandler<File>>>();
    private HashMap<Long, HashSet<String>> finishedMap = new HashMap<Long, HashSet<String>>();

    /**
     * The m instance.
     */
    private static DownloadManager mInstance = new DownloadManager();

    /**
     * 状态：未开始 下载
     */
    public static final int STATE_NONE = 0;

    /**
     * 状态：正常结束
     */
    public static final int STATE_FINISH = 1;

    /**
     * 是否正在下载
     */
    private boolean isDownloading = false;

    /**
     * The down state listener.
     */
    private OnDownStateListener downStateListener;

    /**
     * 设置下载状态监听 down state change.
     *
     * @param downStateListener the down state listener
     */
    public void setDownStateListener(
            OnDownStateListener downStateListener) {
        this.downStateListener = downStateListener;
    }

    /**
     * {下载状态监听器} The Class OnDownStateListener.
     *
     */
    public static interface OnDownStateListener {
        /**
         * {下载状态改变} Queue state change.
         *
         * @param info the info
         */
        public void downStateChange(DownloadLoaclInfo info);
    }

    /**
     * Runs once, when the class loads the singleton. It creates the download folder and any
     * missing parent folders. The result of mkdirs is not checked.
     */
    private DownloadManager() {
        File dirFile = new File(DOWNLOAD_DIR);// 文件夹
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Gets the single instance of DownloadManager.
     *
     * @return single instance of DownloadManager
     */
    public static DownloadManager getInstance() {
        return mInstance;
    }

    /**
     * {得到下载信息} Gets the download info.
     *
     * @param catchInfo 下载文件id
     * @return the download info
     */
    public DownloadLoaclInfo getDownloadInfo(CatchInfo catchInfo) {
        // Lookups are keyed by article id. This returns null when download() has never been called
        // for that article.
        return downloadInfoMap.get(catchInfo.getArticalid());
    }

    /**
     * 下载 download.
     *
     * @param catchInfo {下载文件id}
     */
    public void download(CatchInfo catchInfo) {

        // 得到 该项目是否已经在这个下载列表中
        DownloadLoaclInfo info = downloadInfoMap.get(catchInfo.getArticalid());
        // Only the first request for an article creates and registers its info. Later calls reuse
        // the same object, so its state and length carry over.
        if (info == null) {// 如果该项目不存在这个下载列表中
            // 把catchinfo 转换情况 DownLoadInfo 信息，
            info = DownloadLoaclInfo.create(catchInfo);
            downloadInfoMap.put(info.getId(), info);// 存入map中
        }
        // Tasks start only from STATE_NONE, so a finished entry is never restarted. A failed
        // download keeps STATE_NONE and can be started again.
        if (info.getState() == STATE_NONE) {// 如果该项目还没开始下载，或者暂停下载
            // 创建下载任务 然后开始下载
            List<String> downloadUrl = info.getDownloadUrl();
            List<String> path = info.getPath();
            // Each URL gets its own task. downloadUrl and path are parallel lists, so path needs
            // at least as many entries as downloadUrl. Because put replaces the previous value,
            // the task map keeps only the last task for an id.
            for (int i = 0; i < downloadUrl.size(); i++) {
                DownloadTask task = new DownloadTask(info, downloadUrl.get(i), path.get(i), i);
                downloadTaskMap.put(info.getId(), task);
                info.setState(STATE_NONE);
                ThreadPoolManager.getInstance().execute(task);
            }

        }

    }

    /**
     * 暂停下载 pause.
     *
     * @param catchInfo {用catchInfo 开启下载}
     */
    public void pause(CatchInfo catchInfo) {
        // 暂停下载: cancel every running request of the article
        List<HttpHandler<File>> handlers;
        synchronized (handlerMap) {
            handlers = handlerMap.remove(catchInfo.getArticalid());
        }
        if (handlers != null) {
            for (HttpHandler<File> h : handlers) {
                h.cancel();
            }
        }
    }

    /**
     * 删除下载: forgets the article, so that downloading it again downloads it.
     */
    public void remove(long id) {
        downloadInfoMap.remove(id);
        downloadTaskMap.remove(id);
        finishedMap.remove(id);
    }

    /**
     * {下载文件任务 当有多个item 说明有多个下载文件路径，需要你去加入下载列表中逐个加入 The Class DownloadTask.}
     *
     */
    class DownloadTask implements Runnable {

        /**
         * The down load info.
         */
        private DownloadLoaclInfo downLoadInfo;

        /**
         * The down url.
         */
        private String downUrl;

        /**
         * The path.
         */
        private String path;

        /**
         * The index.
         */
        private int index;

        /**
         * Instantiates a new download task.
         *
         * @param info the info
         */
        public DownloadTask(DownloadLoaclInfo info, String downUrl, String path, int index) {
            this.downLoadInfo = info;
            this.downUrl = downUrl;
            this.path = path;
            this.index = index;
        }

        @Override
        public void run() {
            ToastUtil.showToast("开始下载了");
            xUtils_Download(downLoadInfo, downUrl, path, index);
        }

    }

    /**
     * {xUtils 下载} xUtils_ download.
     *
     * @param downloadInfo the download info  下载信息
     * @param downloadUrl  the download url   下载路径
     * @param path         the dirpath 将要存储的路径
     * @param index        the index
     */
    private void xUtils_Download(final DownloadLoaclInfo downloadInfo,
                                 String downloadUrl, final String path, final int index) {
        // Each call makes a new HttpUtils. The handler field only ever holds the most recent
        // request; handlerMap keeps every request of the article.
        HttpUtils http = new HttpUtils();
        // 开始下载
        final long[] loaded = {0};
        final HttpHandler<File> request = handler = http.download(downloadUrl, // The URL to the file being
                // downloaded.
                path, // The path where the file will be saved.
                true, // Resume from where it left off if previously downloaded.
                true, // Rename according to the Content-Disposition header if it
                // exists.
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, final long current, boolean isUploading) {
                        // current counts this file's bytes so far: only the new ones are added
                        downloadInfo.setCurrentLength(downloadInfo.getCurrentLength() + current - loaded[0]); //下载多少
                        loaded[0] = current;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {

                        // The article is finished once every one of its files has succeeded.
                        if (!finishedMap.containsKey(downloadInfo.getId())) {
                            finishedMap.put(downloadInfo.getId(), new HashSet<String>());
                        }
                        finishedMap.get(downloadInfo.getId()).add(path);
                        if (finishedMap.get(downloadInfo.getId()).size() == downloadInfo.getPath().size()) {
                            // 状态改成 完成
                            downloadInfo.setState(STATE_FINISH);
                            downloadInfo.setState(STATE_FINISH);
                            // 把下载任务关闭
                            downloadTaskMap.remove(downloadInfo.getId());
                            if (downStateListener != null) {
                                downStateListener.downStateChange(downloadInfo);
                            }
                            // Stores the cache state as the string "1", the same number as
                            // STATE_FINISH, for this article id.
                            ArticleCacheHelper.updateState("1", String.valueOf(downloadInfo.getId()));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure only shows a toast. The state stays STATE_NONE and no listener
                        // is told.
                        ToastUtil.showToast("下载失败");
                    }
                });
        synchronized (handlerMap) {
            if (!handlerMap.containsKey(downloadInfo.getId())) {
                handlerMap.put(downloadInfo.getId(), new ArrayList<HttpHandler<File>>());
            }
            handlerMap.get(downloadInfo.getId()).add(request);
        }
    }
}
