/*
 * Sends a form POST through OkHttpUtils with the given parameters, then hands the response body as
 * a string to the callback's onSuccess, or an error code and message to its onFailure.
 */
package com.zalritor.xiaogu.common.http;

import com.zalritor.xiaogu.common.httpcallback.BaseHttpCallBack;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 不带cookie的post请求
 */

public class HttpUtils {

    public static void post(String url, RequestParams params, final BaseHttpCallBack<String> callBack) {
        PostRequest postRequest = OkHttpUtils.post(url);
        // Fields are added in the order they were put into RequestParams.
        for (Map.Entry<String, String> entry : params.params.entrySet()) {
            postRequest.params(entry.getKey(), entry.getValue());
        }
        postRequest.execute(new AbsCallback<String>() {
            @Override
            public String parseNetworkResponse(Response response) throws Exception {
                // The whole body is read into a string here, before onSuccess receives it.
                return response.body().string();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                callBack.onSuccess(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // 没有返回时错误码为-1
                int code = response != null ? response.code() : -1;
                // The exception's message is preferred; the response message is used only when
                // there is no exception.
                callBack.onFailure(code, e != null ? e.getMessage() : response.message());
            }
        });
    }
}
