/*
 * Thin wrapper that opens one SharedPreferences file through the static open factory and exposes
 * only string reads and the editor. Writes go through edit(), and the caller must apply or commit
 * that editor for them to persist.
 */
package com.ixtalia.mapool.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file.
 */
public class Prefs {

    private final SharedPreferences preferences;

    private Prefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Opens the preferences file of that name, as Context.getSharedPreferences does.
     */
    public static Prefs open(Context context, String name, int mode) {
        return new Prefs(context.getSharedPreferences(name, mode));
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
