/*
 * Returns fixed opaque colours as packed ARGB ints built by Color.rgb, one per method, for the two
 * theme colours and some gray shades. Every call returns the same value.
 */
package com.zalritor.xiaogu.common.utils;

import android.graphics.Color;

public class ColorUtils {

    public static int getTeacherThemeColor() {
        return Color.rgb(91,148,222);
    }
    public static int getStudentThemeColor() {
        return Color.rgb(104,190,74);
    }
    /**
     * Each gray's channels match the hex digits in the method name, e.g. 153 is 0x99, giving
     * 0xFF999999.
     */
    public static int get999Color() {
        return Color.rgb(153,153,153);
    }
    public static int get555Color() {
        return Color.rgb(85,85,85);
    }

    public static int getF0Color() {
        return Color.rgb(240,240,240);
    }

    public static int get111Color() {
        return Color.rgb(17,17,17);
    }
}
