// Stand-in for the xUtils library (com.lidroid.xutils): called members only, download on okhttp3.
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {

    private Call call;

    public HttpHandler(Call call) {
        this.call = call;
    }

    /** Stops the request; its callback hears nothing more. */
    public void cancel() {
        call.cancel();
    }
}
