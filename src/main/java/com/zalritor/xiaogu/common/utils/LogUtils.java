/*
 * Logs any object at debug level; null is logged as the text "null".
 */
package com.zalritor.xiaogu.common.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
