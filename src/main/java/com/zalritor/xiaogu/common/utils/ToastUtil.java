/*
 * Checks whether the current looper is the main looper: on the main thread the toast is shown at
 * once, and from any other thread it is posted to a Handler bound to the main looper.
 */
package com.zalritor.xiaogu.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalritor.xiaogu.common.MyApplication;

/**
 * 用应用的 Context 显示 Toast，任何线程都可调用（在主线程上显示）
 */
public class ToastUtil {

    /**
     * Bound to the main looper explicitly, so it works whichever thread first loads the class.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
