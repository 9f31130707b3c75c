/*
 * Reads and writes int and string values in the default shared preferences of
 * PunisherHelper.context, which must be set before any call. A missing int comes back as -99001
 * and a missing string as null.
 */
package com.belrinia.infomulti;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briravan.punisherhack.PunisherHelper;

/**
 * The default shared preferences of PunisherHelper.context.
 */
public final class Prefs {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(PunisherHelper.context);
    }

    /**
     * -99001 when nothing is stored.
     */
    public static int getIntPref(String key) {
        return prefs().getInt(key, -99001);
    }

    public static void putIntPref(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs().edit().putInt(key, value).apply();
    }

    public static String getStringPref(String key) {
        return prefs().getString(key, null);
    }

    public static void putStringPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
