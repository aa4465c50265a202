/*
 * Reads the device-center port from the sysConfig bundle, which is loaded once when the class
 * initialises; an empty value falls back to 8888.
 */
package com.selrovio.utils;

import java.util.ResourceBundle;

import org.jeecgframework.core.util.StringUtil;

/**
 *
 * 描述  配置文件 工具类
 **/
public class ZjaConfigUtils {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("sysConfig");

    public static int getDeviceCenterPort() {
        String port = bundle.getString("devicecenter.port");
        if(StringUtil.isNotEmpty(port)){
            return Integer.parseInt(port);
        }else{
            return 8888;
        }
    }
}
