// Stand-in for the okhttputils library (com.lzy.okhttputils): called members only, on okhttp3.
package com.lzy.okhttputils.request;

public abstract class BaseRequest {

    protected String url;

    protected BaseRequest(String url) {
        this.url = url;
    }
}
