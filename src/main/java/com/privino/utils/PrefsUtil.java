/*
 * Every call opens the same private preferences file by name, so all callers share one store. get
 * picks the typed getter from the class of defaultValue, and put picks the typed setter from the
 * class of value.
 */
package com.privino.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privino.config.CONST;

/** The app's settings; a value is read back as the type of the default given. */
public class PrefsUtil {

    private static final String FILE_NAME = "privino_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The typed getters throw ClassCastException when the stored value has another type, such
        // as an int key read with a String default.
        if (defaultValue instanceof String)
            return sp.getString(key, (String) defaultValue);
        if (defaultValue instanceof Integer)
            return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean)
            return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Float)
            return sp.getFloat(key, (Float) defaultValue);
        if (defaultValue instanceof Long)
            return sp.getLong(key, (Long) defaultValue);
        // With a null default or another type of default, the stored value of any type is
        // returned, or null when the key is missing.
        return sp.getAll().get(key);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Any other type, Double included, is stored as its toString() text. A null value makes
        // putString remove the key.
        if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, value == null ? null : value.toString());
        // apply writes to memory at once and to disk in the background.
        editor.apply();
    }

    /** Clears the settings but for the device's first-start flag, which belongs to no user. */
    public static void clear(Context context) {
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit().clear();
        // The editor applies clear() before any puts, whatever the order, so the flag written back
        // here survives; it is kept only when it was set.
        if (sp.contains(CONST.KEY_FIRST_START))
            editor.putBoolean(CONST.KEY_FIRST_START, sp.getBoolean(CONST.KEY_FIRST_START, true));
        editor.apply();
    }
}
