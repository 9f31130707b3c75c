/*
 * Every tick of the refresh chain after the first, posted by InitialRefreshTask or by the previous
 * RepeatRefreshTask tickSeconds later.
 */
package com.belrinia.infomulti;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.briravan.punisherhack.NetworkState;

/**
 * Self-rescheduling tick; the chain ends once tickerActive is false or startTicker has run again.
 */
final class RepeatRefreshTask implements Runnable {
    /**
     * Copied when the previous tick builds this one, so the whole chain carries the generation of
     * the start that began it.
     */
    private final int generation = InfoPanelController.tickerGeneration;

    @Override
    public final void run() {
        try {
            if (InfoPanelController.tickerActive && generation == InfoPanelController.tickerGeneration) {
                // Example with a 30-second tick and a 60-second max: elapsedSeconds 30 fetches
                // only the rate, while 60 and 120 also refresh clock, battery and weather.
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

                // isNetOK is read on every tick, so fetches are skipped while it is false but the
                // chain keeps ticking.
                if (InfoPanelController.elapsedSeconds % InfoPanelController.intervalSeconds == 0 && NetworkState.isNetOK) {
                    try {
                        (new Thread(new RateFetchTask())).start();
                    } catch (Exception e) {
                        Log.i("tag_test_2023", "error0404URL:" + e.getLocalizedMessage());
                    }

                    Log.e("tag_test_2023", " info_get_process -- " + InfoPanelController.elapsedSeconds);
                }

                // If anything above throws, for instance a setText call, the catch skips this step
                // and the chain ends, because no next tick is posted.
                InfoPanelController.elapsedSeconds += InfoPanelController.tickSeconds;
                (new Handler(Looper.getMainLooper())).postDelayed(new RepeatRefreshTask(), InfoPanelController.tickSeconds * 1000L);
            }
        } catch (Exception e) {
            Log.e("tag_test_2023", "error_info_get_process" + e.getLocalizedMessage());
        }
    }
}
