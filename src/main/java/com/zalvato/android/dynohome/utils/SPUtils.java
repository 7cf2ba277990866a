package com.zalvato.android.dynohome.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvato.android.dynohome.MainApplication;

/**
 * App-wide preferences (the application's default SharedPreferences). Values are stored and read
 * by the class of the value or default: String, Integer, Boolean, Float or Long.
 */
public class SPUtils {

    private static SharedPreferences getPreferences() {
        // Needs MainApplication to have been created; every call reads the same default
        // preferences file.
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
    }

    /**
     * Stores value under key, typed by its class; other classes are stored as their string, and null removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other class is kept as its string, e.g. a Double 1.5 becomes "1.5", so it can
            // only be read back with a String default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk in the background; a get right after already sees the new value.
        editor.apply();
    }

    /**
     * Reads key as the type of defaultObject, which is returned when the key is absent.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getPreferences();
        // The default's class picks the getter; if the key holds another type, the platform getter
        // throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A default of any other class, or null, reads the key as a String.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
