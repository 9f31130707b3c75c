/*
 * First tick of the refresh chain, posted by startTicker after the initial delay. It does the same
 * work as a RepeatRefreshTask. At multiples of maxIntervalSeconds it refreshes clock and battery
 * and starts a weather fetch. At multiples of intervalSeconds it starts a rate fetch. It then
 * advances elapsedSeconds and posts the first RepeatRefreshTask tickSeconds later.
 */
package com.belrinia.infomulti;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.briravan.punisherhack.NetworkState;

final class InitialRefreshTask implements Runnable {
    /**
     * Captured when startTicker builds the task, just after it increments the generation.
     */
    private final int generation = InfoPanelController.tickerGeneration;

    @Override
    public final void run() {
        try {
            // A stopped or superseded chain ends here and posts nothing further.
            if (!InfoPanelController.tickerActive || generation != InfoPanelController.tickerGeneration) {
                return;
            }

            // elapsedSeconds is 0 on this first run, so both the refresh and the rate branch fire
            // whenever the network flag is true.
            if (InfoPanelController.elapsedSeconds % InfoPanelController.maxIntervalSeconds == 0) {
                InfoPanelController.updateClock();
                if (InfoPanelController.batteryTextView != null) {
                    InfoPanelController.batteryTextView.setText("Battery\n" + NetworkState.batLeft + "%");
                }

                if (NetworkState.isNetOK) {
                    try {
                        (new Thread(new WeatherFetchTask())).start();
                    } catch (Exception e) {
                        Log.i("tag_test_2023", "error0404URL:" + e.getLocalizedMessage());
                    }

                    Log.e("tag_test_2023", " weather update -- ");
                }
            }

            if (InfoPanelController.elapsedSeconds % InfoPanelController.intervalSeconds == 0 && NetworkState.isNetOK) {
                try {
                    (new Thread(new RateFetchTask())).start();
                } catch (Exception e) {
                    Log.i("tag_test_2023", "error0404URL:" + e.getLocalizedMessage());
                }

                Log.e("tag_test_2023", " info_get_process -- " + InfoPanelController.elapsedSeconds);
            }

            // Fetches run on their own threads, so the next tick is scheduled without waiting for
            // them. An exception before this point ends the chain, because nothing gets posted.
            InfoPanelController.elapsedSeconds += InfoPanelController.tickSeconds;
            (new Handler(Looper.getMainLooper())).postDelayed(new RepeatRefreshTask(), InfoPanelController.tickSeconds * 1000L);
        } catch (Exception e) {
            Log.e("tag_test_2023", "error_info_get_process" + e.getLocalizedMessage());
        }

    }
}
