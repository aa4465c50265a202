package org.jeecgframework.core.util;

/**
 * Stand-in for the jeecg framework class.
 */
public class FileUtils {

    /**
     * The part of the file name after its last dot, or "" when there is none.
     */
    public static String getExtend(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot + 1);
    }
}
