/*
 * Lazily creates one shared HashMap and clears it on every getInstance call, so earlier holders
 * see their entries erased.
 */
package com.zalritor.xiaogu.common.callback;

import java.util.HashMap;

public class MapUtils {

    private static HashMap<String, String> map;

    public static HashMap<String, String> getInstance() {
        if (map == null) {
            synchronized (MapUtils.class) {
                if (map == null) {
                    map = new HashMap<>();
                }
            }
        }
        map.clear();
        return map;
    }


}
