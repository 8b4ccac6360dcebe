/*
 * Stores string and boolean values in one private SharedPreferences file named by NAME. SaveUtils
 * writes the login fields through it, and getId reads the stored user id back.
 */
package com.zalritor.xiaogu.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值（SharedPreferences）
 */
public class SPreference {

    private static final String NAME = "xiaogu_config";

    /**
     * 用户 id 的键，由 SaveUtils 写入
     */
    public static final String KEY_ID = "id";

    private static SharedPreferences sp(Context context) {
        // Every call looks up the same named file through the application context, so any Context
        // passed in reaches the same store.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有该键时返回 ""
     */
    public static String getPreference(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setPreference(Context context, String key, String value) {
        // apply writes to disk in the background, but the in-memory values change at once, so a
        // read right after already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return sp(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * 当前登录用户的 id
     */
    public static String getId(Context context) {
        // Gives "" when no id has been saved or after it has been cleared.
        return getPreference(context, KEY_ID);
    }
}
