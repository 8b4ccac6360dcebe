/*
 * Lazily creates one Intent and hands the same object to every caller, using double-checked
 * locking, so extras and flags left by one use stay on it for the next use.
 */
package com.zalritor.xiaogu.common.utils;

import android.content.Intent;

/**
 * 用来一只占用一个intent对象，减少对象的创建次数
 */
public class IntentSingle {
    private static Intent intent = null;
    public static Intent getInstance(){
        if (intent==null){
            synchronized (IntentSingle.class){
                if (intent ==null){
                    intent = new Intent();
                }
            }
        }
        return intent;
    }
}
