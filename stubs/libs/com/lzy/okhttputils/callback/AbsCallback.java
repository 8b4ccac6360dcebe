// Stand-in for the okhttputils library (com.lzy.okhttputils): called members only, on okhttp3.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Runs on okhttp's thread for a 2xx response. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Runs on the calling thread before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when the request failed without an answer. */
    public void onError(Call call, Response response, Exception e) {
    }
}
