// Stand-in for the okhttputils library (com.lzy.okhttputils): called members only, on okhttp3.
package com.lzy.okhttputils.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void saveCookies(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookies(HttpUrl url);

    List<Cookie> getAllCookie();

    void removeAllCookie();
}
