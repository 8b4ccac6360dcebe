/*
 * Receives a request's outcome: the result on success, or an error code and message.
 */
package com.zalritor.xiaogu.common.httpcallback;

/**
 * HttpUtils请求的回调，在主线程执行
 */

public abstract class BaseHttpCallBack<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(int errorCode, String msg);
}
