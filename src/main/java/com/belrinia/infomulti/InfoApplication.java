/*
 * Keeps the application context in a static field and, once the process starts, records network
 * availability in NetworkState.isNetOK for the panel's refresh tasks to read.
 */
package com.belrinia.infomulti;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.briravan.punisherhack.NetworkState;

/**
 * Saves the application context and sets NetworkState.isNetOK once at process start.
 */
public final class InfoApplication extends Application {
    private static Context appContext;

    public static void logMessage(String message) {
        Log.e("tag_test_2023", message);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();

        try {
            // A failure is only logged and isNetOK is not set here; while it is false the refresh
            // ticks skip every fetch.
            NetworkState.isNetOK = NetworkState.isNetworkAvailable(appContext);
        } catch (Exception e) {
            Log.e("tag_test_2023", "error_app_create:" + e.getLocalizedMessage());
        }

    }
}
