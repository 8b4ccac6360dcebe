/*
 * Banner page contract: createView returns the page view, convert receives a position's data.
 */
package com.zalritor.xiaogu.common.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Description:Holder创建方法.
 */
public interface Holder<T> {

    View createView(Context context);

    void convert(Context context, int position, T data);
}
