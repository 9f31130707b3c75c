/*
 * Static state and entry points for an info panel that shows the clock, date, an FX bid rate,
 * weather, battery and one extra slot. bindTextView registers the views. startTicker loads the
 * pair and refresh-interval choices from preferences, bumps tickerGeneration and posts an
 * InitialRefreshTask on the main looper, which then chains RepeatRefreshTask ticks. Those ticks
 * read intervalSeconds, maxIntervalSeconds, tickSeconds and elapsedSeconds from here and start
 * RateFetchTask and WeatherFetchTask on worker threads. The results come back to the views held
 * here on the main thread. stopTicker clears tickerActive so the chain ends at its next tick.
 */
package com.belrinia.infomulti;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.briravan.punisherhack.NetworkState;
import com.briravan.punisherhack.PunisherHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class InfoPanelController {
    /**
     * Preference keys holding the stored indexes into fxPairOptions, refreshIntervalOptions and
     * cityOptions.
     */
    protected static String PairPreferenceKey = "KEY_IND_PAIR";
    protected static String FreshPreferenceKey = "KEY_IND_FRESH";
    protected static String CityPreferenceKey = "KEY_IND_CITY";
    /**
     * Rate endpoint requested by RateFetchTask on every rate tick.
     */
    public static String apiUrl = "https://navi.gaitame.com/v3/info/prices/rate";
    /**
     * Pair codes, filled lazily by startTicker. fxPairSelected indexes this list, and
     * RateFetchTask looks for the entry whose pair equals that code.
     */
    public static ArrayList fxPairOptions;
    public static int fxPairSelected;
    /**
     * Each element is a two-item list of the period in seconds as a string and a display label.
     * Only index 0 is read here.
     */
    public static ArrayList refreshIntervalOptions;
    /**
     * Each city is a list of latitude, longitude and display name, all strings, in that order.
     */
    public static ArrayList cityOptions;
    /**
     * Shown by WeatherTextUpdater. It stays "--" until buildWeatherUrl resolves a city.
     */
    public static String selectedCityName;
    /**
     * Format string with two %s slots for the coordinates and one %d slot.
     */
    private static String weatherApiUrl;
    /**
     * Seconds before the first tick. It is 1.8 at class load and is lowered to 0.01 once a start
     * sees the network up, and it is never raised back.
     */
    private static float initialDelaySec;
    private static int selectedCityIndex;
    /**
     * Rate fetch period in seconds; a fetch happens on ticks where elapsedSeconds is a multiple of
     * it.
     */
    static int intervalSeconds;
    /**
     * Caps tickSeconds and is also the period of the clock, battery and weather refresh.
     */
    static int maxIntervalSeconds;
    /**
     * Real delay between ticks, the smaller of intervalSeconds and maxIntervalSeconds.
     */
    static int tickSeconds;
    /**
     * Tick-time since the last start, advanced by tickSeconds on each tick.
     */
    static int elapsedSeconds;
    /**
     * Read by each tick before it does any work or reschedules.
     */
    static boolean tickerActive;
    /**
     * Counts the starts; a task posted before the latest start sees another number and ends.
     */
    static int tickerGeneration;
    static TextView weatherTextView;
    static TextView rateTextView;
    private static TextView TV_TimeText;
    private static TextView TV_DateText;
    static TextView batteryTextView;
    private static TextView auxTextView;

    /**
     * Builds the weather URL for the stored city and sets selectedCityName as a side effect.
     * WeatherFetchTask calls it on a worker thread for every weather fetch. Example: stored index
     * 1 gives latitude 35.443707, longitude 139.638031 and name 横浜. It returns an empty string
     * when the lookup or formatting throws.
     */
    protected static String buildWeatherUrl() {
        String url = "";
        ArrayList city;
        try {
            if (cityOptions == null) {
                ArrayList tokyo = new ArrayList();
                tokyo.add(0, "35.689487");
                tokyo.add(1, "139.691711");
                tokyo.add(2, "東京");
                ArrayList yokohama = new ArrayList();
                yokohama.add(0, "35.443707");
                yokohama.add(1, "139.638031");
                yokohama.add(2, "横浜");
                ArrayList sapporo = new ArrayList();
                sapporo.add(0, "43.062096");
                sapporo.add(1, "141.354370");
                sapporo.add(2, "札幌");
                ArrayList okinawa = new ArrayList();
                okinawa.add(0, "26.501301");
                okinawa.add(1, "127.945404");
                okinawa.add(2, "沖縄");
                cityOptions = new ArrayList();
                cityOptions.add(tokyo);
                cityOptions.add(yokohama);
                cityOptions.add(sapporo);
                cityOptions.add(okinawa);
            }

            // -99001 means no stored preference
            selectedCityIndex = Prefs.getIntPref(CityPreferenceKey);
            if (selectedCityIndex == -99001) {
                selectedCityIndex = 0;
            }
        } catch (Exception e) {
            // If the preference read throws, selectedCityIndex keeps its earlier value, which is 0
            // unless a previous call changed it.
            Log.i("tag_test_2023", "error04023:" + e.getLocalizedMessage());
        }

        try {
            // An index outside the four cities throws here. The URL stays empty and
            // selectedCityName keeps its previous text.
            city = (ArrayList)cityOptions.get(selectedCityIndex);
            selectedCityName = city.get(2).toString();
            // The constant 1234 fills the rand query parameter.
            url = String.format(weatherApiUrl, city.get(0).toString(), city.get(1).toString(), 1234);
        } catch (Exception e) {
            Log.i("tag_test_2023", "error0404:" + e.getLocalizedMessage());
        }

        return url;
    }

    /**
     * Formats the current time in the default locale, using a new formatter on each call.
     */
    private static String formatDate(String pattern) {
        return (new SimpleDateFormat(pattern, Locale.getDefault())).format(new Date());
    }

    /**
     * Slot numbers: 0 time, 1 date, 2 rate, 3 weather, 4 battery, 5 aux; any other slot is
     * ignored. Sizes are raw pixels.
     */
    protected static void bindTextView(int slot, TextView textView, int textSizePx) {
        switch(slot) {
            case 0:
                TV_TimeText = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                return;
            case 1:
                TV_DateText = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                return;
            case 2:
                rateTextView = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                return;
            case 3:
                weatherTextView = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                return;
            case 4:
                batteryTextView = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                return;
            case 5:
                auxTextView = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            default:
        }
    }

    /**
     * Touches the bound views directly through updateClock, so it has to run on the main thread.
     * The tick chain it starts always runs on the main looper.
     */
    protected static void startTicker() {
        // Draws the clock at once instead of waiting for the first tick.
        updateClock();

        int step;
        try {
            if (fxPairOptions == null) {
                fxPairOptions = new ArrayList();
                fxPairOptions.add("USDJPY");
                fxPairOptions.add("EURJPY");
                fxPairOptions.add("EURUSD");
                fxPairOptions.add("AUDJPY");
                fxPairOptions.add("GBPJPY");
                fxPairOptions.add("NZDJPY");
                fxPairOptions.add("CADJPY");
                fxPairOptions.add("CHFJPY");
                fxPairOptions.add("HKDJPY");
                fxPairOptions.add("GBPUSD");
                fxPairOptions.add("USDCHF");
                fxPairOptions.add("ZARJPY");
                fxPairOptions.add("AUDUSD");
                fxPairOptions.add("NZDUSD");
                fxPairOptions.add("EURAUD");
                fxPairOptions.add("TRYJPY");
                fxPairOptions.add("CNHJPY");
                fxPairOptions.add("NOKJPY");
                fxPairOptions.add("SEKJPY");
                fxPairOptions.add("MXNJPY");
                fxPairOptions.add("GBPAUD");
                fxPairOptions.add("EURGBP");
                fxPairOptions.add("USDCAD");
                fxPairOptions.add("AUDCAD");
                fxPairOptions.add("EURNZD");
                fxPairOptions.add("AUDNZD");
                fxPairOptions.add("USDTRY");
                fxPairOptions.add("EURTRY");
                fxPairOptions.add("SGDJPY");
            }

            // The index is not range-checked here. An out-of-range value only surfaces as an
            // exception inside RateFetchTask.
            fxPairSelected = Prefs.getIntPref(PairPreferenceKey);
            if (fxPairSelected == -99001) {
                fxPairSelected = 0;
            }

            if (refreshIntervalOptions == null) {
                ArrayList fiveSeconds = new ArrayList();
                fiveSeconds.add(0, "5");
                fiveSeconds.add(1, "5秒");
                ArrayList tenSeconds = new ArrayList();
                tenSeconds.add(0, "10");
                tenSeconds.add(1, "10秒");
                ArrayList twentySeconds = new ArrayList();
                twentySeconds.add(0, "20");
                twentySeconds.add(1, "20秒");
                ArrayList thirtySeconds = new ArrayList();
                thirtySeconds.add(0, "30");
                thirtySeconds.add(1, "30秒");
                ArrayList oneMinute = new ArrayList();
                oneMinute.add(0, "60");
                oneMinute.add(1, "１分");
                ArrayList twoMinutes = new ArrayList();
                twoMinutes.add(0, "120");
                twoMinutes.add(1, "２分");
                ArrayList threeMinutes = new ArrayList();
                threeMinutes.add(0, "180");
                threeMinutes.add(1, "３分");
                refreshIntervalOptions = new ArrayList();
                refreshIntervalOptions.add(fiveSeconds);
                refreshIntervalOptions.add(tenSeconds);
                refreshIntervalOptions.add(twentySeconds);
                refreshIntervalOptions.add(thirtySeconds);
                refreshIntervalOptions.add(oneMinute);
                refreshIntervalOptions.add(twoMinutes);
                refreshIntervalOptions.add(threeMinutes);
            }

            // Default index 1 selects the 10-second option.
            int intervalIndex = Prefs.getIntPref(FreshPreferenceKey);
            if (intervalIndex == -99001) {
                intervalIndex = 1;
            }

            // Any exception in this try block leaves intervalSeconds at its previous value, and
            // the ticker is still started below.
            ArrayList interval = (ArrayList)refreshIntervalOptions.get(intervalIndex);
            intervalSeconds = PunisherHelper.objToInt(interval.get(0));
        } catch (Exception e) {
            Log.i("tag_test_2023", "error04023:" + e.getLocalizedMessage());
        }

        tickerActive = true;
        // Tasks capture the generation when they are built, so this increment makes every task
        // posted by an earlier start exit without rescheduling.
        tickerGeneration++;
        elapsedSeconds = 0;
        // Example: interval 180 with max 60 gives a 60-second tick. elapsedSeconds then runs 0,
        // 60, 120, 180, so rates are fetched at 0 and 180 while the clock and weather refresh
        // every tick. An interval of 20 gives a 20-second tick, and the clock refreshes at 0, 60,
        // 120 and so on.
        if (intervalSeconds <= maxIntervalSeconds) {
            step = intervalSeconds;
        } else {
            step = maxIntervalSeconds;
        }

        tickSeconds = step;
        Handler handler = new Handler(Looper.getMainLooper());
        InitialRefreshTask task = new InitialRefreshTask();
        if (NetworkState.isNetOK) {
            initialDelaySec = 0.01F;
        }

        // Example: 1.8F times 1000 rounds to 1800 ms, and 0.01F times 1000 rounds to 10 ms.
        handler.postDelayed(task, Math.round(initialDelaySec * 1000.0F));
        Log.e("tag_test_2023", " delay :" + Math.round(initialDelaySec * 1000.0F));
    }

    /**
     * Only clears the flag; an already posted task exits when it runs and schedules nothing
     * further, also when startTicker has run again by then.
     */
    protected static void stopTicker() {
        tickerActive = false;
    }

    /**
     * Writes the date as year, a space, then month-day, and the time as 24-hour hours:minutes.
     * Unbound views are skipped, so it can run before bindTextView.
     */
    static void updateClock() {
        String dateText = formatDate("yyyy MM-dd");
        if (TV_DateText != null) {
            TV_DateText.setText(dateText);
        }

        String timeText = formatDate("HH:mm");
        if (TV_TimeText != null) {
            TV_TimeText.setText(timeText);
        }

    }

    static {
        selectedCityName = "--";
        weatherApiUrl = "https://api.open-meteo.com/v1/forecast?latitude=%s&longitude=%s&hourly=temperature_2m&forecast_days=1&current_weather=true&rand=%d";
        selectedCityIndex = 0;
        // These defaults stay in effect when preferences are missing or startTicker throws before
        // reading them.
        initialDelaySec = 1.8F;
        // Matches the default interval option at index 1.
        intervalSeconds = 10;
        // Because this cap also sets the refresh period, a 60 here means clock, battery and
        // weather update once per 60 seconds of tick-time.
        maxIntervalSeconds = 60;
        elapsedSeconds = 0;
    }
}
