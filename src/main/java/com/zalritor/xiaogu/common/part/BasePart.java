/*
 * Base for a page section that supplies its own View and fills it from a T.
 */
package com.zalritor.xiaogu.common.part;

import android.view.View;

/**
 * 页面中的一块：提供自己的 View，并用数据填充
 */
public abstract class BasePart<T> {

    public abstract View getView();

    public abstract void setData(T t);
}
