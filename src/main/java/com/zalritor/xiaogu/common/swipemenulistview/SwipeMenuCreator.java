package com.zalritor.xiaogu.common.swipemenulistview;

/**
 * Fills the menu of one row with its items.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
