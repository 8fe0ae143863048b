// Stands in for com.mingyang.common.util.StringUtils of the app maker's own library (not served by
// any registry).
package com.mingyang.common.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
