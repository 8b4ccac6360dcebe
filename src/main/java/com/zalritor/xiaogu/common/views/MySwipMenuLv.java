/*
 * A SwipeMenuListView that, when a row swipe starts, stops an optional ViewPager from taking the
 * rest of that gesture.
 */
package com.zalritor.xiaogu.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuListView;

/**
 * SwipeMenuListView inside a ViewPager: while a row is swiped, the pager does not take the gesture.
 */
public class MySwipMenuLv extends SwipeMenuListView {

    private ViewPager nestedParent;

    public MySwipMenuLv(Context context) {
        super(context);
    }

    public MySwipMenuLv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager is optional. While it is null, swipes run without blocking it.
     */
    public void setNestedpParent(ViewPager nestedParent) {
        this.nestedParent = nestedParent;
    }

    @Override
    protected void onSwipeStart() {
        super.onSwipeStart();
        if (nestedParent != null) {
            // Calling this on the pager keeps the pager, and the parents it passes the request to,
            // from intercepting, so the horizontal row swipe does not turn pages.
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
    }
}
