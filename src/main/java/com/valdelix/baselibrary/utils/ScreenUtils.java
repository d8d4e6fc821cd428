/*
 * Reads sizes from the context's resources on every call with nothing cached, so the values follow
 * the current configuration, for example after a rotation.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes in pixels. Width and height are the app's current display area, so in landscape the
 * height is the short side and the navigation bar is not included.
 */
public class ScreenUtils {

    public static int getPxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPxHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system navigation bar height, 0 when the system declares none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework dimension by name; an id of 0 means no such resource exists.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, so 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
