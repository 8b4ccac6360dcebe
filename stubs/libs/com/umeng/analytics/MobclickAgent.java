// Stand-in for the Umeng analytics SDK (com.umeng.analytics): called members only; nothing is tracked or sent.
package com.umeng.analytics;

public class MobclickAgent {

    public static void openActivityDurationTrack(boolean track) {
    }
}
