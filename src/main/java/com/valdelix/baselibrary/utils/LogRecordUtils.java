/*
 * Forwards log lines to the LogManager singleton, and the one-argument form records them with isOk
 * true.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.log.LogManager;

/**
 * function: 日志记录工具的发布通知工具类，用来发布通知记录日志
 *
 */

@Deprecated
public class LogRecordUtils {

    public static void addLog(String log) {
        addLog(true,log);
    }

    public static void addLog(boolean isOk, String log) {
        LogManager.getInstance().addLog(isOk,log);
    }

}
