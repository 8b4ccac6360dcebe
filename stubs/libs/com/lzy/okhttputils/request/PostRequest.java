// Stand-in for the okhttputils library (com.lzy.okhttputils): called members only, on okhttp3.
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest extends BaseRequest {

    private Object tag;
    private List<String[]> params = new ArrayList<String[]>();
    private Map<String, File> files = new LinkedHashMap<String, File>();
    private Map<String, String> cookies = new LinkedHashMap<String, String>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Sends name=value as a cookie of this request only, beside the cookie jar's cookies. */
    public PostRequest addCookie(String name, String value) {
        if (value != null) {
            cookies.put(name, value);
        }
        return this;
    }

    public PostRequest params(String key, String value) {
        if (value != null) {
            params.add(new String[]{key, value});
        }
        return this;
    }

    public PostRequest params(String key, File file) {
        files.put(key, file);
        return this;
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : params) {
                form.add(param[0], param[1]);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] param : params) {
            multipart.addFormDataPart(param[0], param[1]);
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            // Every file part goes out as application/octet-stream, while okhttputils guesses the
            // media type from the file name.
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        return multipart.build();
    }

    /**
     * Calls onBefore here, then sends the request on okhttp's thread; parseNetworkResponse runs
     * there, onSuccess (2xx) or onError run on the main looper.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Handler handler = new Handler(Looper.getMainLooper());
        final String debugTag = OkHttpUtils.getInstance().getDebugTag();
        // Unlike okhttputils, the URL is first rewritten by OkHttpUtils.apiUrl, so the xiaogu.api
        // property redirects posts.
        Request request = new Request.Builder().url(OkHttpUtils.apiUrl(url)).tag(tag).post(body()).build();
        if (debugTag != null) {
            Log.d(debugTag, "POST " + request.url());
        }
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (!cookies.isEmpty()) {
            final CookieJar jar = client.cookieJar();
            client = client.newBuilder().cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                    jar.saveFromResponse(url, list);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> all = new ArrayList<Cookie>(jar.loadForRequest(url));
                    for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                        all.add(new Cookie.Builder().name(cookie.getKey()).value(cookie.getValue())
                                .hostOnlyDomain(url.host()).build());
                    }
                    return all;
                }
            }).build();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (debugTag != null) {
                    Log.d(debugTag, "failed " + call.request().url() + ": " + e);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, null);
                        }
                    });
                    return;
                }
                try {
                    final T data = callback.parseNetworkResponse(response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data, call, response);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
