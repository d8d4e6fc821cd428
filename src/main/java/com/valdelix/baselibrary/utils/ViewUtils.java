/*
 * Static helpers for views: reading trimmed EditText text, converting dp to pixels, checking or
 * setting visibility on several views at once, dimming views when disabled, and resolving color
 * resources through the application context from AppUtils.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

public class ViewUtils {

    /**
     * Returns the text with surrounding whitespace removed, or an empty string when the view is
     * null.
     */
    public static String getString(EditText editText) {
        if (editText != null) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * dp转px
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context, float dpValue) {
        // The int cast truncates. For example, 30dp at density 2.75 is 82.5 and is returned as 82.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static boolean isVisible(View view) {
        // Checks only this view's own flag, so a visible child of a hidden parent still counts as
        // visible.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Disabled views are drawn at 30% opacity and enabled ones fully opaque. The view must not be
     * null.
     */
    public static void setEnabledByAlpha(View view,boolean enabled){
        view.setEnabled(enabled);
        if(enabled){
            view.setAlpha(1.0F);
        }else{
            view.setAlpha(0.3F);
        }
    }

    /**
     * Same dimming rule applied to every view passed. Each element must be non-null.
     */
    public static void setEnabledByAlpha(boolean enabled,View ... views){
        for (View view:views) {
            view.setEnabled(enabled);
            if(enabled){
                view.setAlpha(1.0F);
            }else{
                view.setAlpha(0.3F);
            }
        }
    }

    /**
     * 设置显示
     *
     * @param views
     */
    public static void visible(View ...views) {
        // A null array returns early, but every element in a non-null array must itself be
        // non-null.
        if (views == null) {
            return;
        }
        for (View view : views)
            view.setVisibility(View.VISIBLE);
    }

    /**
     * 设置隐藏
     *
     * @param views
     */
    public static void invisible(View ... views) {
        if (views == null) {
            return;
        }
        for (View view : views)
            view.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置消失
     *
     * @param views
     */
    public static void gone(View ...views) {
        if (views == null) {
            return;
        }
        for (View view : views)
            view.setVisibility(View.GONE);
    }

    public static int getColor(int item){
        // API 23 added getColor(int, Theme), which is called here with no theme. Earlier versions
        // fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AppUtils.getApplicationContext().getResources().getColor(item,null);
        }else{
            return AppUtils.getApplicationContext().getResources().getColor(item);
        }
    }
}
