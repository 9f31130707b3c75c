/*
 * Checks for a connected network, holds the battery percent that the info screen writes and the
 * network flag that PunisherHelper.is_admob_on reports, and counts title starts to ask once for a
 * review.
 */
package com.briravan.punisherhack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.talrinia.common.GameApp;

/**
 * Network state read once at process start, the battery level that the info screen keeps, and
 * the review reminder of the title.
 */
public class NetworkState {
    /**
     * PunisherHelper.is_admob_on returns this flag as is.
     */
    public static boolean isNetOK;
    /**
     * Battery percent, written by InfofaceActivity from the battery broadcast.
     */
    public static int batLeft;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Counts the title's starts; on the fifth it asks once for a review.
     */
    public static void remindUserReview() {
        try {
            // The count is saved before the check, so starts keep counting and the dialog appears
            // only on the fifth, never on the sixth or later.
            int starts = GameApp.sharedPreferences.getInt("key_start_count", 0) + 1;
            GameApp.sharedPreferences.edit().putInt("key_start_count", starts).apply();
            if (starts != 5) {
                return;
            }
            // show() needs an Activity window, so a non-Activity context fails and lands in the
            // outer catch.
            final Context context = PunisherHelper.context;
            new AlertDialog.Builder(context)
                    .setMessage(GameApp.isEnglish ? "Do you enjoy the game? Please write a review."
                            : "ゲームを楽しんでいますか？レビューをお願いします。")
                    .setPositiveButton(GameApp.isEnglish ? "Yes" : "はい", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            try {
                                // Opens a view intent for this app's package page; when no app
                                // handles the scheme, startActivity throws and the error is only
                                // logged.
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + context.getPackageName())));
                            } catch (Exception e) {
                                PunisherHelper.NSLog("review error:" + e.getMessage());
                            }
                        }
                    })
                    .setNegativeButton(GameApp.isEnglish ? "No" : "いいえ", null)
                    .show();
        } catch (Exception e) {
            PunisherHelper.NSLog("review error:" + e.getMessage());
        }
    }
}
