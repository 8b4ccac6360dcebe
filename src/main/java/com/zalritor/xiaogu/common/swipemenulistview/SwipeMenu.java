package com.zalritor.xiaogu.common.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown when a row is swiped left.
 */
public class SwipeMenu {

    private List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
