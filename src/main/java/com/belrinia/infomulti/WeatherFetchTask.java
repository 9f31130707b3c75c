/*
 * Worker-thread task that requests weather for the stored city, reads current_weather.temperature
 * from the JSON reply and posts it to the weather view through WeatherTextUpdater.
 */
package com.belrinia.infomulti;

import android.os.Handler;
import android.os.Looper;

import com.briravan.punisherhack.HttpResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class WeatherFetchTask implements Runnable {
    @Override
    public final void run() {
        Map headers = new HashMap();
        headers.put("X-Example-Header", "Example-Value");

        try {
            // buildWeatherUrl also sets selectedCityName, which WeatherTextUpdater reads later.
            // Any failure is dropped silently and the view keeps its last text.
            HttpResult response = Connector.fetchHttp(InfoPanelController.buildWeatherUrl(), "UTF-8", headers);
            JSONObject currentWeather = (JSONObject) new JSONObject(response.toString()).get("current_weather");
            String temperature = currentWeather.get("temperature").toString();
            (new Handler(Looper.getMainLooper())).post(new WeatherTextUpdater(temperature));
        } catch (Exception e) {
            return;
        }
    }
}
