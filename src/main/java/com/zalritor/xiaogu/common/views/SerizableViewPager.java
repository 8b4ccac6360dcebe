package com.zalritor.xiaogu.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.io.Serializable;

/**
 * A ViewPager that can be put into a Bundle as a Serializable.
 */
public class SerizableViewPager extends ViewPager implements Serializable {

    public SerizableViewPager(Context context) {
        super(context);
    }

    public SerizableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
