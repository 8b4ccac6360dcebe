/*
 * Builds and sends POST requests through OkHttpUtils, tagging each with the caller's activity or
 * context. It adds an api_token derived from the URL, then copies every map entry in as a form
 * parameter. postAddCookie also shows the loading state and attaches the stored temp_session_id as
 * an sid cookie; postNoCookie does neither. Both use the static keyList as scratch space, clearing
 * and refilling it on each call.
 */
package com.zalritor.xiaogu.common.callback;

import android.app.Activity;
import android.content.Context;

import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.TokenUtils;
import com.zalritor.xiaogu.common.varyview.VaryViewHelper;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.cookie.CookieJarImpl;
import com.lzy.okhttputils.cookie.store.CookieStore;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;

/**
 * 快速网络请求
 */

public class FastHttpUtils {
    /**
     * Parameter names for the current request; its contents hold only for the call that last
     * cleared and filled it.
     */
    private static ArrayList<String> keyList = new ArrayList<>();

    /**
     * 带cookie的post请求
     *
     * @param url            请求的Url
     * @param activity
     * @param varyViewHelper 当前页面状态辅助帮助类
     * @param parmansMap     post请求要添加的额外的键值对
     * @param callBack       StringCallBack
     */
    public static void postAddCookie(String url, Activity activity, VaryViewHelper varyViewHelper, Map<String, String> parmansMap, StringCookieCallBack callBack) {
        //清理集合缓存
        keyList.clear();
        // Shows the loading view before sending; StringCookieCallBack's success path switches it
        // back to the data view.
        if (varyViewHelper != null) {
            varyViewHelper.showLoadingView();
        }
        // The token key is the URL with the base prefix and every slash removed, e.g. the prefix
        // followed by user/login gives userlogin.
        String api_token = TokenUtils.getToken(url.replace("https://api.example/", "").replace("/", ""));
        Set<String> keySet = parmansMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        // Keys are copied in iteration order so the loop below can index them; for an empty map,
        // size is 0 and only api_token is sent.
        int size = keySet.size();
        for (int i = 0; i < size; i++) {
            keyList.add(iterator.next());
        }
        // Logs only whether a session id is stored, never its value.
        LogUtils.d("temp_session_id", SPreference.getPreference(activity, "temp_session_id") != null ? "set" : "null");
        PostRequest postRequest = OkHttpUtils.post(url)//
                .tag(activity);
        // Reads the library cookie store only to log each cookie's name; nothing here changes what
        // is sent.
        CookieJarImpl cookieJar = OkHttpUtils.getInstance().getCookieJar();
        CookieStore cookieStore = cookieJar.getCookieStore();
        List<Cookie> cookies = cookieStore.getAllCookie();
        for (Cookie cookie : cookies) {
            LogUtils.d("cookie", cookie.name());
        }
        // Sends the stored temp_session_id under the cookie name sid on this request only.
        postRequest.addCookie("sid", SPreference.getPreference(activity, "temp_session_id"));
        postRequest.params("api_token", api_token);
        for (int i = 0; i < size; i++) {
            postRequest.params(keyList.get(i), parmansMap.get(keyList.get(i)));
            LogUtils.d("key--------------->", keyList.get(i) + "------->" + parmansMap.get(keyList.get(i)));
        }
        //执行请求
        postRequest.execute(callBack);
    }


    /**
     * 不带Cookie的post请求  也不需要管理当前页面状态帮助类
     *
     * @param url         请求的Url
     * @param context     Context
     * @param parmansMap  post请求要添加的额外的键值对
     * @param callBack    AbsCallback
     */
    public static void postNoCookie(String url, Context context, HashMap<String, String> parmansMap, AbsCallback callBack) {
        keyList.clear();
        String api_token = TokenUtils.getToken(url.replace("https://api.example/", "").replace("/", ""));
        Set<String> keySet = parmansMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        int size = keySet.size();
        for (int i = 0; i < size; i++) {
            keyList.add(iterator.next());
        }
        PostRequest postRequest = OkHttpUtils.post(url)//
                .tag(context);
        postRequest.params("api_token", api_token);
        for (int i = 0; i < size; i++) {
            postRequest.params(keyList.get(i), parmansMap.get(keyList.get(i)));
            LogUtils.d("key--------------->", keyList.get(i) + "------->" + parmansMap.get(keyList.get(i)));
        }
        // Uses the given AbsCallback as-is, so any loading state, login redirect or toast comes
        // only from that callback.
        postRequest.execute(callBack);
    }
}
