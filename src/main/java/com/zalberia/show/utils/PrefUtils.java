/*
 * Thin wrappers over private SharedPreferences files: each call opens the named file and reads or
 * writes one key. The short forms pass PREFERENCE_NAME, so a value written with one form can be
 * read with the other only when the file names agree. getInt has no short form, so its callers
 * always name the file.
 */
package com.zalberia.show.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The forms without a file name use PREFERENCE_NAME, the file HomeActivity watches for login
 * changes.
 */
public class PrefUtils {

    public static final String PREFERENCE_NAME = "show_pref";

    private static SharedPreferences getSp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, PREFERENCE_NAME, key, value);
    }

    public static void putString(Context context, String name, String key, String value) {
        // apply updates the in-memory copy at once, so a following getString already sees the
        // value, and it writes to disk in the background.
        getSp(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getString(context, PREFERENCE_NAME, key, defaultValue);
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return getSp(context, name).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, PREFERENCE_NAME, key, value);
    }

    public static void putInt(Context context, String name, String key, int value) {
        getSp(context, name).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defaultValue) {
        return getSp(context, name).getInt(key, defaultValue);
    }
}
