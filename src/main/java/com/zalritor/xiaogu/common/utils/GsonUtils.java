/*
 * Reads server JSON in two ways: getStr pulls a single top-level field as text through org.json,
 * while toBean, jsonToBean and toList map text onto bean classes with one shared Gson instance.
 * toBean and jsonToBean behave the same.
 */
package com.zalritor.xiaogu.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 工具：getStr 取顶层字段的文本，toBean/jsonToBean/toList 用 Gson 转对象
 */
public class GsonUtils {

    private static Gson gson = new Gson();

    /**
     * 取 json 顶层 key 对应的值的文本：缺少或 null 时为 ""，嵌套对象/数组为其 JSON 文本，数字为其文本。
     * json 为数组文本时，取第一个含有该 key 的元素的值。
     */
    public static String getStr(String json, String key) throws JSONException {
        if (json == null) {
            throw new JSONException("json is null");
        }
        // Trimmed so that leading whitespace does not hide a leading bracket.
        String text = json.trim();
        Object value;
        // For array text, the first object element that has the key wins. Example:
        // [{"a":1},{"b":2}] with key "b" gives "2"; if no element has the key, the result is "".
        if (text.startsWith("[")) {
            JSONArray array = new JSONArray(text);
            value = null;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.has(key)) {
                    value = item.opt(key);
                    break;
                }
            }
        } else {
            // Any text that is not an array is parsed as an object; malformed text throws
            // JSONException to the caller.
            value = new JSONObject(text).opt(key);
        }
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> toList(String jsonArray, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        // Null or blank input gives an empty list instead of an error.
        if (jsonArray == null || jsonArray.trim().length() == 0) {
            return list;
        }
        JsonElement element = JsonParser.parseString(jsonArray);
        // Valid JSON that is not an array, such as an object, also gives an empty list; malformed
        // text still throws from the parser.
        if (!element.isJsonArray()) {
            return list;
        }
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            // Each element is mapped separately, so the list keeps the array's order and length.
            list.add(gson.fromJson(item, clazz));
        }
        return list;
    }
}
