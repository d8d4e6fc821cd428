/*
 * Logs under one tag with each message prefixed by the stack frame of the code that called e, i, w
 * or d. Every level method goes through dispose, which checks showLog and builds the text, then
 * printLog picks the Log level and finds the caller frame.
 */
package com.valdelix.baselibrary.utils;

import android.util.Log;

import com.valdelix.sdk.VNDK;

public class LogUtils {
    private static final String TAG = "VisonLog";
    private static boolean showLog = true;

    public static void e(Object msg) {
        dispose(Log.ERROR, msg);
    }

    /**
     * Java picks the single-Object overload for one argument and this varargs one for several.
     */
    public static void e(Object... msg) {
        dispose(Log.ERROR, msg);
    }

    public static void i(Object msg) {
        dispose(Log.INFO, msg);
    }

    public static void i(Object... msg) {
        dispose(Log.INFO, msg);
    }

    public static void w(Object msg) {
        dispose(Log.WARN, msg);
    }

    public static void d(Object msg) {
        dispose(Log.DEBUG, msg);
    }

    public static void d(Object... msg) {
        dispose(Log.DEBUG, msg);
    }

    /**
     * Brackets each argument, so dispose(Log.INFO, "a", null) logs "[a] [null]".
     */
    public static void dispose(int type, Object... msg) {
        if (showLog) {
            StringBuilder builder = null;
            for (Object o : msg) {
                if (builder == null) {
                    builder = o != null ? new StringBuilder("[" + o + "]") : new StringBuilder("[null]");
                } else {
                    builder.append(o != null ? " [" + o + "]" : " [null]");
                }
            }
            printLog(type, builder.toString());
        }
    }




    private static void dispose(int type, Object msg) {
        if (showLog) {
            // Unlike the varargs form, a single message gets no brackets, except that null becomes
            // "[null]".
            printLog(type,msg!=null?msg.toString():"[null]");
        }
    }

    private static void printLog(int type,String msg){
        // The frame index assumes exactly printLog, dispose and one level method sit above the
        // caller. Calling the public dispose directly or adding another wrapper shifts the
        // reported frame.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Android's trace starts with VMStack.getThreadStackTrace; a JVM host's lacks it, so its caller is at 4
        StackTraceElement link = stackTrace["getThreadStackTrace".equals(stackTrace[0].getMethodName()) ? 5 : 4];
        msg = "\n" + msg;
        switch (type) {
            case Log.ERROR:
                Log.e(TAG, link.toString() + msg);
                break;
            case Log.INFO:
                Log.i(TAG, link.toString() + msg);
                break;
            case Log.WARN:
                Log.w(TAG, link.toString() + msg);
                break;
            case Log.DEBUG:
                Log.d(TAG, link.toString() + msg);
                break;
            // Unhandled levels, such as VERBOSE, are logged as info.
            default:
                Log.i(TAG, link.toString() + msg);
                break;
        }
    }

    /**
     * Logs at info with no caller frame, and null arguments appear as "[null]" through string
     * concatenation.
     */
    public static void print(Object... msg) {
        if (showLog) {
            StringBuilder builder = null;
            for (Object o : msg) {
                if (builder == null) {
                    builder = new StringBuilder("[" + o + "]");
                } else {
                    builder.append(" [").append(o).append("]");
                }
            }
            Log.i(TAG, builder.toString());
        }
    }


    /**
     * Also switches the SDK's own logging to the same value.
     */
    public static void setShowLog(boolean showLog) {
        LogUtils.showLog = showLog;
        VNDK.setShowLog(showLog);
    }

}
