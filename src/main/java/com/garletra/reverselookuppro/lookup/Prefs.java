/*
 * Wraps the app's default SharedPreferences with typed getters and setters, plus a static helper
 * that makes a path start and end with a slash. Each setter opens its own editor and commits
 * synchronously. Every put is therefore a separate write that has finished when the call returns.
 */
package com.garletra.reverselookuppro.lookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {

    private SharedPreferences prefs;

    public Prefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Adds a leading and a trailing slash as needed: 'api' becomes '/api/', '/api' becomes
     * '/api/', and '/' stays '/'. Blank input, or input that ends up as '//', returns
     * defaultValue.
     */
    public static String normalizePath(String path, String defaultValue) {
        if (AppUtils.isBlank(path)) {
            return defaultValue;
        } else {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            if (!path.endsWith("/")) {
                path += "/";
            }
            if (path.equals("//")) {
                return defaultValue;
            } else {
                return path;
            }
        }
    }

    /**
     * Like the other getters, returns defaultValue when the key is absent and throws
     * ClassCastException if the key holds a different type.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit blocks until the write completes; its success result is ignored.
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
