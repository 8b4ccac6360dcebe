// Stand-in for the xUtils library (com.lidroid.xutils): called members only, download on okhttp3.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
}
