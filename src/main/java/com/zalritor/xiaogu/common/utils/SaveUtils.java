/*
 * Copies the login response's fields named in KEYS into SPreference, and removes them again on
 * logout. The teacher and student variants share the same code and the same keys.
 */
package com.zalritor.xiaogu.common.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存/清除登录返回的用户信息。由调用者放在工作线程上执行，这里不碰任何 View。
 */
public class SaveUtils {

    /**
     * Every key is written on each save, with missing values written as "", so no field from an
     * earlier login survives a new one.
     */
    private static final String[] KEYS = {SPreference.KEY_ID, "auth", "temp_session_id", "name", "sex",
            "university", "institute", "professional", "degree", "userNo", "telnum", "email", "headImgUrl"};

    public static void seavTeacherInfo(Context context, String data) {
        save(context, data);
    }

    public static void seavStudentInfo(Context context, String data) {
        save(context, data);
    }

    public static void clearTeacherInfo(Context context) {
        clear(context);
    }

    public static void clearStudentInfo(Context context) {
        clear(context);
    }

    private static void save(Context context, String data) {
        try {
            // If data is not a JSON object, the stack trace is printed and nothing is written.
            JSONObject object = new JSONObject(data);
            for (String key : KEYS) {
                Object value = object.opt(key);
                // Example: {"id":12,"name":null} stores id "12" and name "", and every other key
                // in KEYS as "".
                String text = (value == null || value == JSONObject.NULL) ? "" : value.toString();
                SPreference.setPreference(context, key, text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void clear(Context context) {
        for (String key : KEYS) {
            SPreference.remove(context, key);
        }
    }
}
