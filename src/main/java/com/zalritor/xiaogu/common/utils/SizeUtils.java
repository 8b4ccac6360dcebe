/*
 * Adds up file sizes without downloading the files. One background thread sends a HEAD request for
 * each URL in turn, adds each Content-Length, and then passes the total to the observer on that
 * same thread, so callers must move to the main thread before touching views.
 */
package com.zalritor.xiaogu.common.utils;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在工作线程上用 HEAD 请求累加各文件的 Content-Length，完成后回调 notifyDone（在该工作线程上）
 */
public class SizeUtils {

    /**
     * One shared client, so all calls reuse its connection pool.
     */
    private static OkHttpClient client = new OkHttpClient();

    public interface DownLoadObserver {
        void notifyDone(int size);
    }

    public void getTotleSize(final List<String> urls, final DownLoadObserver observer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long total = 0;
                for (String url : urls) {
                    Request request = new Request.Builder().url(url).head().build();
                    try {
                        // A blocking call, which is allowed here because the loop runs on its own
                        // worker thread.
                        Response response = client.newCall(request).execute();
                        String length = response.header("Content-Length");
                        // The response is closed as soon as the header has been read, to release
                        // the connection before the next URL.
                        response.close();
                        // A response with no Content-Length adds nothing to the total.
                        if (length != null) {
                            total += Long.parseLong(length.trim());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                observer.notifyDone((int) total);
            }
        }).start();
    }
}
