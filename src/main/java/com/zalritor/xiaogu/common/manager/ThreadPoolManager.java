/*
 * Runs download tasks on one shared pool of at most three daemon threads, created when the class
 * loads.
 */
package com.zalritor.xiaogu.common.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 下载任务的线程池
 */
public class ThreadPoolManager {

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

    private static ThreadPoolManager instance = new ThreadPoolManager();

    /**
     * A fourth task waits in the pool's unbounded queue until one of the three threads is free;
     * queued tasks start in order.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(3, DAEMON);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
