/*
 * Holds POST form fields in insertion order; putting an existing key replaces its value but keeps
 * its place.
 */
package com.zalritor.xiaogu.common.http;

import java.util.LinkedHashMap;

/**
 * post请求的键值对
 */

public class RequestParams {

    LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
