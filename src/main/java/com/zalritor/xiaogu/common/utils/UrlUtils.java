/*
 * getUrlList walks the content items and collects their http(s) imgUrl and realUrl values in
 * first-seen order without duplicates. getLocationName runs the same walk and maps each URL to its
 * md5 plus an extension, so both lists stay in the same order.
 */
package com.zalritor.xiaogu.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 文章离线下载用：从文章内容（ArticleDetail.content 的 JSON 数组，或带 content 数组的文章对象）
 * 取出图片/视频地址，以及每个地址对应的本地文件名（地址的 md5 加扩展名）。两个列表一一对应。
 */
public class UrlUtils {

    public static List<String> getUrlList(String content) {
        // The LinkedHashSet drops repeated URLs while keeping their order, so a file that appears
        // twice is downloaded only once.
        Set<String> urls = new LinkedHashSet<String>();
        JSONArray array = contentArray(content);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (item == null) {
                    continue;
                }
                // optString gives "" for a missing field, and addUrl rejects it; relative URLs and
                // other schemes are dropped as well.
                addUrl(urls, item.optString("imgUrl"));
                addUrl(urls, item.optString("realUrl"));
            }
        }
        return new ArrayList<String>(urls);
    }

    public static List<String> getLocationName(String content) {
        List<String> names = new ArrayList<String>();
        for (String url : getUrlList(content)) {
            names.add(TokenUtils.md5(url) + extension(url));
        }
        return names;
    }

    /**
     * Returns null for null input, for text that is not JSON, or for an object without a content
     * array; parse errors are logged and not thrown.
     */
    private static JSONArray contentArray(String content) {
        if (content == null) {
            return null;
        }
        String text = content.trim();
        try {
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
            if (text.startsWith("{")) {
                return new JSONObject(text).optJSONArray("content");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void addUrl(Set<String> urls, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            urls.add(url);
        }
    }

    private static String extension(String url) {
        String path = url;
        // The query is removed first, so its contents cannot be mistaken for an extension.
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // An extension is kept only if the dot comes after the last slash and is at most 6
        // characters long including the dot. Example: ".../b.jpg?x=1" gives ".jpg", ".../a.b/c"
        // gives "", and ".../f.backup1" gives "".
        if (dot > slash && path.length() - dot <= 6) {
            return path.substring(dot);
        }
        return "";
    }
}
