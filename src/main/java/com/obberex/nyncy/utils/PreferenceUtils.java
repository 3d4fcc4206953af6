/*
 * Static wrappers over the app's default SharedPreferences that read and write strings, booleans,
 * ints, floats and longs, check for a key and clear a store. Every writer uses commit(), which
 * writes synchronously and blocks the calling thread until the write finishes. Each call looks up
 * the default store again from the given context.
 */
package com.obberex.nyncy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PreferenceUtils {
    public static String getPrefString(Context context, final String key, final String defaultValue) {
        // Logs the context at error level on every string read.
        Log.e("getPrefString", "getPrefString: " + context);
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
    public static void setPrefString(final Context context, final String key, final String value) {
        // The boolean that commit returns is ignored, so a failed write goes unnoticed by callers.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
    public static boolean getPrefBoolean(final Context context, final String key, final boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean hasKey(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }
    public static void setPrefBoolean(final Context context, final String key, final boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
    public static void setPrefInt(final Context context, final String key, final int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }
    public static int getPrefInt(final Context context, final String key, final int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
    public static void setPrefFloat(final Context context, final String key, final float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    public static float getPrefFloat(final Context context, final String key, final float defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, defaultValue);
    }
    public static void setPrefLong(final Context context, final String key, final long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }
    /**
     * getLong throws ClassCastException when the key holds another type. In that case this returns
     * 0, not defaultValue: an int 5 stored under the key with a default of 7 gives 0.
     */
    public static long getPrefLong(final Context context, final String key, final long defaultValue) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
        }catch (ClassCastException e){
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Removes every key from the store passed in as p, whichever store that is; the context plays
     * no part.
     */
    public static void clearPreference(final Context context, final SharedPreferences p) {
        final SharedPreferences.Editor editor = p.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Removes every key in the default store, including keys that other parts of the app have
     * written.
     */
    public static void clearPreference(final Context context) {
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = p.edit();
        editor.clear();
        editor.commit();
    }
}
