// Stand-in for the xUtils library (com.lidroid.xutils): called members only, download on okhttp3.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    /**
     * GETs url into the file target on okhttp's thread; the callbacks run on the main looper.
     * The whole file is always fetched again (autoResume and autoRename are not used).
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      final RequestCallBack<File> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final File file = new File(target);
        // Unlike xUtils, the URL first passes through OkHttpUtils.apiUrl, so the xiaogu.api
        // property redirects downloads too.
        Request request = new Request.Builder().url(OkHttpUtils.apiUrl(url)).build();
        final Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(new HttpException(response.message()), response.message());
                        return;
                    }
                    final long total = response.body().contentLength();
                    long current = 0;
                    long reported = System.currentTimeMillis();
                    file.getAbsoluteFile().getParentFile().mkdirs();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            if (System.currentTimeMillis() - reported >= 1000) {
                                reported = System.currentTimeMillis();
                                loading(total, current);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    loading(total, current);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // xUtils hands onSuccess a ResponseInfo whose result is the downloaded
                            // File; here it is empty, so callers must reopen target.
                            callBack.onSuccess(new ResponseInfo<File>());
                        }
                    });
                } catch (IOException e) {
                    fail(new HttpException(e), e.getMessage());
                } finally {
                    response.close();
                }
            }

            private void loading(final long total, final long current) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, current, false);
                    }
                });
            }

            private void fail(final HttpException error, final String msg) {
                // xUtils reports a cancel through onCancelled; this stub has no such callback and
                // drops the failure of a canceled call.
                if (call.isCanceled()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, msg);
                    }
                });
            }
        });
        return new HttpHandler<File>(call);
    }
}
