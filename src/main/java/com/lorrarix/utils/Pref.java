package com.lorrarix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application-wide values kept in SharedPreferences. openPref must run before any read or write;
 * the dashboard opens it first thing.
 */
public class Pref {

    private static final String PREF_NAME = "selfiestan_pref";

    /**
     * Keys of the stored values.
     */
    public enum TYPE {
        updateTime
    }

    private static SharedPreferences sharedPreferences;

    public static void openPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setLongValue(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public static long getLongValue(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }
}
