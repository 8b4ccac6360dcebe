/*
 * Keeps the Context passed to its constructor in a field.
 */
package com.zalritor.xiaogu.common.manager;

import android.content.Context;

/**
 * 网络状态管理（应用启动时创建）
 */
public class NetworkManager {

    private Context context;

    public NetworkManager(Context context) {
        this.context = context;
    }
}
