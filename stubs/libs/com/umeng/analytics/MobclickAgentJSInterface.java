// Stand-in for the Umeng analytics SDK (com.umeng.analytics): called members only; nothing is tracked or sent.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
    }
}
