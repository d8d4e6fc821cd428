/*
 * Holds the Application set by init and answers app-wide questions from it: locale, debuggable
 * flag, version name, label, package name and screen size. init must run first, since every method
 * except isChinese dereferences the stored Application.
 */
package com.valdelix.baselibrary.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class AppUtils {
    private static Application application;

    /**
     * Snapshot taken in init; unlike getWidthPixels, it is not refreshed when the display metrics
     * change.
     */
    public static int WIDTH_PIXELS;
    public static int HEIGHT_PIXELS;

    public static void init(Application app) {
        application = app;
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        WIDTH_PIXELS = dm.widthPixels;
        HEIGHT_PIXELS = dm.heightPixels;
    }

    public static boolean isChinese() {
        String language = Locale.getDefault().getLanguage();
        // Checks only the default locale's language code, so "zh" matches whatever the region or
        // script.
        if (language.contains("zh")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDebug() {
        // True only when the FLAG_DEBUGGABLE bit is set; a null ApplicationInfo gives false.
        return (application.getApplicationInfo() != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static Context getApplicationContext() {
        return application.getApplicationContext();
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            // Looks up this app's own package with no extra flags; on NameNotFoundException the
            // initial empty string is returned.
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo
                    (application.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // Null and empty version names both come back as an empty string, so callers never
            // receive null.
            if (!TextUtils.isEmpty(versionName) && versionName.length() > 0) {
                return versionName;
            } else {
                return "";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAppName() {

        try {
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            // labelRes is the string resource id of the manifest label; if it cannot be resolved,
            // the exception is caught and an empty string is returned.
            int labelRes = packageInfo.applicationInfo.labelRes;

            return application.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getApplicationId() {
        // Stays null when the lookup throws, so callers must handle null.
        String packname = null;
        try {
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            packname = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packname;
    }

    public static int getWidthPixels() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getHeightPixels() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
