/*
 * Sends a finished game's score to the ranking server on a background thread. It then stores the
 * user id the server returns, deletes the score file and refreshes the ranking lists. The static
 * isScoreProcessing flag lets one send run at a time, and further calls return at once while it is
 * set.
 */
package com.talrinia.common;

import android.app.Activity;
import android.content.Context;

import com.belrinia.infomulti.Connector;
import com.briravan.punisherhack.NetworkState;
import com.briravan.punisherhack.PunisherHelper;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;

/**
 * Sends the score that the emulator left in the file "score" of the app's files folder.
 */
public class RankingSave {
    public static boolean isScoreProcessing;

    public static void dealWithScore(Activity activity) {
        final File scoreFile = new File(activity.getFilesDir(), "score");
        // A missing file, a send already in flight or no network leaves the file for a later call.
        if (!scoreFile.exists() || isScoreProcessing || !NetworkState.isNetOK) {
            return;
        }
        isScoreProcessing = true;
        final Context appContext = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    int score = PunisherHelper.objToInt(new String(Files.readAllBytes(scoreFile.toPath()), StandardCharsets.US_ASCII));
                    String body = Connector.fetchHttp(RankingRead.serverUrl + "/submit?user="
                            + RankingRead.encode(GameApp.sharedPreferences.getString("key_user_id", ""))
                            + "&country=" + RankingRead.encode(Locale.getDefault().getCountry()) + "&score=" + score,
                            "UTF-8", new HashMap()).toString();
                    // The server's user id replaces the stored one and is sent with later scores
                    // and ranking fetches.
                    GameApp.sharedPreferences.edit().putString("key_user_id", new JSONObject(body).getString("user")).commit();
                    // Reached only after the server answered with a user, so after any failure the
                    // file stays and the score is sent again on a later call.
                    scoreFile.delete();
                    RankingRead.refreshTop(appContext);
                } catch (Exception e) {
                    PunisherHelper.NSLog("score send error:" + e.getMessage());
                } finally {
                    // Cleared in finally, so a failed send does not block later calls.
                    isScoreProcessing = false;
                }
            }
        }).start();
    }
}
