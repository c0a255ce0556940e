/*
 * Reads and writes string values in one private preferences file, and can wipe that file.
 */
package com.ty.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "ty_preferences";
    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        // Taking the application context means a helper made from an activity does not hold on to
        // that activity. Every helper opens the same file, so they all see the same values.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new helper is built on each call. The platform returns the same preferences object for a
     * given file name, so all helpers share one store.
     */
    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putStringValue(String key, String value) {
        // apply writes to disk in the background, but a read made right after it already sees the
        // new value.
        preferences.edit().putString(key, value).apply();
    }

    public void clear() {
        // Removes every key in this file, not only string ones.
        preferences.edit().clear().apply();
    }
}
