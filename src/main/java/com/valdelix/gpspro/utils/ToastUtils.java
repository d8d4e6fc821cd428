/*
 * Toast helpers that use the application context instead of an activity.
 */
package com.valdelix.gpspro.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valdelix.baselibrary.utils.AppUtils;

/**
 * Short toasts with the application context.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(int resId) {
        // Must run on a thread with a Looper, normally the main one; other callers use
        // showShortSafe.
        Toast.makeText(AppUtils.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callable from any thread: shown on the main thread.
     */
    public static void showShortSafe(int resId) {
        // Returns at once; the toast appears when the main loop runs the posted task.
        MAIN.post(() -> showShort(resId));
    }
}
