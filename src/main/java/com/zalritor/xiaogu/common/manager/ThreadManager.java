/*
 * Runs short background tasks on one shared cached pool, created when the class loads. The pool
 * makes daemon threads as needed and reuses idle ones.
 */
package com.zalritor.xiaogu.common.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程：短任务放在工作线程上执行
 */
public class ThreadManager {

    /**
     * 守护线程，不阻止进程退出
     */
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }
    };

    private static ThreadManager instance = new ThreadManager();

    /**
     * A cached pool has no cap on threads; a thread idle for 60 seconds ends.
     */
    private ExecutorService shortPool = Executors.newCachedThreadPool(DAEMON);

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public void executeShortTask(Runnable task) {
        shortPool.execute(task);
    }
}
