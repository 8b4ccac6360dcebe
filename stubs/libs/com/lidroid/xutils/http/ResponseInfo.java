// Stand-in for the xUtils library (com.lidroid.xutils): called members only, download on okhttp3.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
