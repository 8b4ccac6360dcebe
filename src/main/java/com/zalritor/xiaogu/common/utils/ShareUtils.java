/*
 * Opens the system share chooser, with the title as the subject and the text followed by the link
 * as the body.
 */
package com.zalritor.xiaogu.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 用系统的分享选择框分享文章（标题、简介和链接）
 */
public class ShareUtils {

    public static void showShare(Activity activity, String title, String text, String imageUrl, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Example: text "hi" and url "u" give the body "hi u".
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
