/*
 * Sets the window's keep-screen-on flag for an activity. attach also stores the given context as
 * PunisherHelper.context, and applyState and onActivityStart both just delegate to prepare.
 */
package com.briravan.punisherhack;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Window state that every screen applies when it starts.
 */
public class ActivityHelper {

    public static void attach(Activity activity, Context context) {
        // Stored before the window change so that helpers reading PunisherHelper.context, such as
        // Prefs, work from this point on.
        PunisherHelper.context = context;
        prepare(activity, true);
    }

    public static void prepare(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // Clearing the flag lets the screen time out again under the system setting.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void applyState(Activity activity, boolean keepScreenOn) {
        prepare(activity, keepScreenOn);
    }

    public static void onActivityStart(Activity activity, boolean keepScreenOn) {
        prepare(activity, keepScreenOn);
    }
}
