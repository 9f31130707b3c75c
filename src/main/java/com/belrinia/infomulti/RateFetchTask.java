/*
 * Worker-thread task that fetches the rate list, finds the entry whose pair equals the selected
 * pair code and posts its bid to the rate view through RateTextUpdater on the main thread.
 */
package com.belrinia.infomulti;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.briravan.punisherhack.HttpResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class RateFetchTask implements Runnable {
    @Override
    public final void run() {
        Map headers;
        String rate;
        // Breaking out of this labeled block on a match jumps to the post with the bid. Falling
        // out of it, on no match or a non-200 status, posts "---".
        found: {
            headers = new HashMap();
            rate = "---";
            headers.put("X-Example-Header", "Example-Value");

            try {
                HttpResult response = Connector.fetchHttp(InfoPanelController.apiUrl, "UTF-8", headers);
                JSONObject json = new JSONObject(response.toString());
                // The status checked is the status field in the JSON body, not the HTTP response
                // code.
                if (Integer.parseInt(json.get("status").toString()) == 200) {
                    // An fxPairSelected outside the list throws here and ends up in the catch
                    // below.
                    String pair = InfoPanelController.fxPairOptions.get(InfoPanelController.fxPairSelected).toString();
                    JSONArray data = (JSONArray)json.get("data");
                    int index = 0;

                    while(true) {
                        if (index >= data.length()) {
                            break;
                        }

                        JSONObject entry = data.getJSONObject(index);
                        if (entry.get("pair").toString().equals(pair)) {
                            rate = entry.get("bid").toString();
                            break found;
                        }

                        ++index;
                    }
                } else {
                    Log.e("tag_test_2023", " status error !! ");
                }
            } catch (Exception e) {
                Log.e("tag_test_2023", "getdataError:" + e.getLocalizedMessage());
                // After any exception nothing is posted, so the view keeps its last rate instead
                // of showing "---".
                return;
            }
        }

        (new Handler(Looper.getMainLooper())).post(new RateTextUpdater(rate));
        Log.e("tag_test_2023", "api result:" + rate);
    }
}
