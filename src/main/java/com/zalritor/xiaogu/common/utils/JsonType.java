/*
 * Serialises a flat string map into JSON object text with org.json.
 */
package com.zalritor.xiaogu.common.utils;

import org.json.JSONObject;

import java.util.Map;

public class JsonType {

    public String simpleMapToJsonStr(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
