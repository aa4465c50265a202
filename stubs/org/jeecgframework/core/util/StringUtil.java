package org.jeecgframework.core.util;

/**
 * Stand-in for the jeecg framework class.
 */
public class StringUtil {

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }
}
