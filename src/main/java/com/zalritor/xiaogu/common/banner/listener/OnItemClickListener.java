/*
 * Callback that receives the position of a clicked banner item.
 */
package com.zalritor.xiaogu.common.banner.listener;

/**
 * Description:点击事件.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
