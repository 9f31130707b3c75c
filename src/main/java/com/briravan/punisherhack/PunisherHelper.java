package com.briravan.punisherhack;

import android.content.Context;
import android.util.Log;

/**
 * Shared state and small helpers used by every screen. Resource ids are looked up by name through
 * the R class, so a lookup works before any context is set.
 */
public class PunisherHelper {
    /**
     * Set by ActivityHelper.attach, and Prefs and the review dialog read it.
     */
    public static Context context;
    public static boolean isPortraitSpecial = false;
    /**
     * Set when the settings screen opens; the next resume of the title shows one interstitial.
     */
    public static boolean toShowAdmob = false;

    public static void NSLog(String msg) {
        Log.i("myinfo2020", msg);
    }

    /**
     * Returns the id of R.type.name, or 0 when there is no such resource.
     */
    public static int getResourceId(String name, String type) {
        try {
            // Reads the static field of the nested R class. For example, ("txt_aux", "id") reads
            // R.id.txt_aux, and an unknown name or type gives 0.
            return Class.forName(R.class.getName() + "$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            NSLog("no resource " + type + "/" + name);
            return 0;
        }
    }

    /**
     * The object's text as an int; 0 when it is not a number.
     */
    public static int objToInt(Object obj) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. null and "4.5" both give 0.
            return Integer.parseInt(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean is_admob_on() {
        return NetworkState.isNetOK;
    }
}
