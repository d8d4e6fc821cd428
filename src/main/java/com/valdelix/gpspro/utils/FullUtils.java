/*
 * Puts an activity into immersive full-screen mode: on API 21 and later, when full is true, it
 * hides the status and navigation bars, lays content out behind them and makes the status bar
 * transparent.
 */
package com.valdelix.gpspro.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * 沉做状态栏工具
 */
public class FullUtils {


    public static void setFull(boolean full, Activity activity) {
        // Passing false, or running below API 21, changes nothing, so this never brings the bars
        // back.
        if (full && Build.VERSION.SDK_INT >= 21) {
            //5.0 及以上
            View decorView = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(option);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


}
