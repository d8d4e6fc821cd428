/*
 * Wraps the app's default SharedPreferences in a lazily created singleton with typed getters and
 * setters, plus key name constants for callers. Every setter saves through commit(), which writes
 * to disk on the calling thread before returning. The boolean result of commit() is discarded.
 */
package com.valdelix.gpspro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePreferenceHelp {
    private SharedPreferences preferences;
    public static SharePreferenceHelp INSTANCE;

    private SharePreferenceHelp() {

    }


    /**
     * Synchronized so two threads cannot both create the instance. Only the first call's context
     * is used to look up the preferences; contexts passed later are ignored.
     */
    public synchronized static SharePreferenceHelp getInstance(Context context) {

        if (INSTANCE == null) {
            INSTANCE = new SharePreferenceHelp();
            INSTANCE.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return INSTANCE;
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getStringValue(String key) {
        // Returns the empty string when the key is absent.
        return preferences.getString(key, "");
    }

    public String getStringValue(String key, String defaultVal) {
        return preferences.getString(key, defaultVal);
    }

    public void setBooleanValue(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Defaults to true when the key is absent, unlike the int and long getters, which default to
     * 0. getBoolValue behaves the same way.
     */
    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, true);
    }

    /**
     * As with every getter here, reading a key stored under another type throws
     * ClassCastException.
     */
    public long getLongValue(String key) {
        return preferences.getLong(key, 0);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean getBoolValue(String key) {
        return preferences.getBoolean(key, true);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public int getIntValue(String key) {
        return preferences.getInt(key, 0);
    }

    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void remove(String key) {
        // After removal, getters return their defaults, e.g. getBooleanValue yields true.
        preferences.edit().remove(key).commit();
    }

    public void setLongValue(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public float getFloatValue(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    /**
     * Key names for callers of the getters and setters; this class reads none of them itself.
     */
    public static final String KEY_PLUGIN_PKGNAME = "plugin_pkgname";
    public static final String KEY_CACHE_SMR_LIST = "cache_smr_list";
    public static final String KEY_FORWARD_PERCENT="forward_percent";
    public static final String KEY_ALREADY_SET_PWD = "already_set_pwd";
    public static final String KEY_TOTAL_CALL_TIMES = "total_call_times";
    public static final String KEY_TOTAL_SAVE_MONEY="total_save_money";
    public static final String KEY_HAVE_CHANGE_VOICE_SHARED="have_change_voice_shared";
    public static final String KEY_CURRENT_VOICE="current_voice";
    public static final String KEY_SYSTEM_CALL_FLAG= "system_call_flag";
    public static final String KEY_CONTACT_ANIMATION_FLAG1= "contact_animation_flag1";
    public static final String KEY_CONTACT_ANIMATION_FLAG2= "contact_animation_flag2";
    public static final String KEY_CONTACT_DETAIL_ANIMATION_FLAG= "contact_detail_animation_flag";
    public static final String KEY_GROUP_ANIMATION_FLAG= "group_animation_flag";
    public static final String KEY_T9_SEARCH_FLAG= "t9_search_flag";
    public static final String KEY_VHUA_FRIENDS_FLAG= "vhua_friends_flag";
    public static final String KEY_CONTACT_ANIMATION_FLAG1_TIME= "contact_animation_flag1_time";
    public static final String KEY_ASSISTANT_NEW_IMAGE_VISIBLE= "assitant_new_image_visible";
    public static final String KEY_SHOW_ONGOING_NOTIFICATION= "show_ongoing_notification";
    public static final String KEY_USER_HEAD_UNSET_FLAG="user_head_unset_flag";
}
