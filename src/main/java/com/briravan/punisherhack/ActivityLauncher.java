package com.briravan.punisherhack;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belrinia.infomulti.InfofaceActivity;
import com.belrinia.infomulti.Prefs;

/**
 * Back navigation of the title towards the info screen, and the end of the game scene's loading.
 */
public class ActivityLauncher {
    /**
     * Set when the info screen has a password; the title's back key then goes to handleBack.
     */
    public static boolean interceptBack;

    public static void setup(Activity activity) {
        // Read only here, so a later change of expectedValue takes effect only after setup runs
        // again.
        interceptBack = InfofaceActivity.expectedValue != null;
    }

    public static void handleBack(Activity activity) {
        // handleBack needs expectedValue non-null, which interceptBack guarantees. When the stored
        // text equals it, the screen opens without asking.
        if (InfofaceActivity.expectedValue.equals(Prefs.getStringPref(InfofaceActivity.storageKey))) {
            InfofaceActivity.launch(activity);
        } else {
            InfofaceActivity.askPassword(activity);
        }
    }

    /**
     * Ends the scene's loading the given seconds later: the emulator frame and the menu button
     * show and the loading frame goes. Nothing happens when the scene is gone by then.
     */
    public static void launch(final Activity scene, int seconds) {
        // Posted on the main looper because the views may only be touched on the UI thread. The
        // delay is computed as a long, so a large seconds value does not overflow int.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The scene may have closed during the delay, and its views must not be touched
                // then.
                if (scene.isFinishing() || scene.isDestroyed()) {
                    return;
                }
                try {
                    // A missing id gives 0, so findViewById returns null and setVisibility throws.
                    // The views after it then stay unchanged, and the error is logged.
                    scene.findViewById(PunisherHelper.getResourceId("frame_loading", "id")).setVisibility(View.INVISIBLE);
                    scene.findViewById(PunisherHelper.getResourceId("progress_loading", "id")).setVisibility(View.INVISIBLE);
                    scene.findViewById(PunisherHelper.getResourceId("EmulatorFrame", "id")).setVisibility(View.VISIBLE);
                    scene.findViewById(PunisherHelper.getResourceId("btn_menubutton", "id")).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    PunisherHelper.NSLog("launch error:" + e.getMessage());
                }
            }
        }, seconds * 1000L);
    }
}
