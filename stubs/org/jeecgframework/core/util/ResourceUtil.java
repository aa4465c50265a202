package org.jeecgframework.core.util;

import java.util.ResourceBundle;

/**
 * Stand-in for the jeecg framework class: reads a key from the sysConfig settings bundle.
 */
public class ResourceUtil {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("sysConfig");

    public static String getConfigByName(String name) {
        return bundle.getString(name);
    }
}
