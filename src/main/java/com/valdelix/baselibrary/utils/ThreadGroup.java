/*
 * Uncaught-exception handler that joins the throwable and its direct cause into one text block. It
 * hands that text to LogManager, prints the trace, and then calls exitApp on the application.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.log.LogManager;

public class ThreadGroup implements Thread.UncaughtExceptionHandler {

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        String stackTrace = ex.toString();
        StackTraceElement[] sts = ex.getStackTrace();

        for (StackTraceElement st : sts) {
            stackTrace += "\nat " + st;
        }

        // Only one level of cause is added. Its frames follow the outer ones with no header line
        // of their own, so both traces read as one list.
        Throwable cause = ex.getCause();
        if (cause != null) {
            sts = cause.getStackTrace();

            for (StackTraceElement st : sts) {
                stackTrace += "\nat " + st;
            }
        }

        LogManager.getInstance().addLog(stackTrace);

        ex.printStackTrace();
        BaseApplication.getInstance().exitApp();
    }
}
