/*
 * Returns the brand string from android.os.Build as is, with no caching.
 */
package com.valdelix.baselibrary.utils;

import android.os.Build;

/**
 * Facts about the phone.
 */
public class SystemUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
