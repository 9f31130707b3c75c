/*
 * Tests the info panel activity against a local HTTP server that `setUp` starts. `Start.useServer`
 * points the rate and forecast URLs at it. The clock and battery texts fill on the first tick.
 * Rate and weather arrive from background fetches, so tests advance the main looper in whole
 * seconds for the ticks, then wait with `AppHarness.await` or a short real sleep before idling, so
 * posted results land. Preferences choose the currency pair, city and refresh interval, and a
 * counting server checks how often each path is fetched per interval.
 */
package com.briravan.punisherhack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.belrinia.infomulti.InfofaceActivity;
import com.belrinia.infomulti.Prefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {
    private StandInServer server;
    private ActivityController<InfofaceActivity> screen;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        PunisherHelper.context = RuntimeEnvironment.getApplication();
        // Port 0 asks for any free port; the URLs are then built from the port actually bound.
        server = StandInServer.start(0, AppHarness.sampleData());
        Start.useServer("http://localhost:" + server.getPort());
        // Sticky battery broadcast with level 21 of scale 50, which the panel shows as 42%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
    }

    @After
    public void tearDown() {
        // Stops the server after every test, failed ones included, so its port and threads do not
        // carry over.
        server.stop();
    }

    private TextView view(int id) {
        return screen.get().findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    /**
     * Opens the screen, its rate and weather texts first set to "old" when asked, and runs the
     * first tick.
     */
    private void open(boolean old) {
        // Only `create()` runs first, so "old" is set before start and resume can trigger the
        // first fetch that might replace it.
        screen = Robolectric.buildActivity(InfofaceActivity.class).create();
        if (old) {
            view(R.id.txt_rate).setText("old");
            view(R.id.txt_weather).setText("old");
        }
        screen.start().resume();
        // One second of looper time runs the first tick.
        idle(1);
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private void awaitText(int id, String expected) throws InterruptedException {
        AppHarness.await(() -> text(id).equals(expected));
        // Repeated after the wait so a timeout still fails with the actual text in the message.
        assertEquals(expected, text(id));
    }

    @Test
    public void panelShowsAndRenewsUntilHidden() throws Exception {
        open(false);
        assertTrue(text(R.id.txt_time).matches("\\d\\d:\\d\\d"));
        assertTrue(text(R.id.txt_date).matches("\\d{4} \\d\\d-\\d\\d"));
        awaitText(R.id.txt_rate, "151.234");
        awaitText(R.id.txt_weather, "東京\n12.5 °C");
        assertEquals("Battery\n42%", text(R.id.txt_battery));
        assertEquals("10秒", text(R.id.txt_aux));
        // The battery text is cleared, and ticks while resumed must refill it; after `pause()`,
        // 120 s of ticks must leave it blank, showing the timer stops.
        view(R.id.txt_battery).setText("");
        idle(60);
        assertEquals("Battery\n42%", text(R.id.txt_battery));
        screen.pause();
        view(R.id.txt_battery).setText("");
        idle(120);
        assertEquals("", text(R.id.txt_battery));
    }

    @Test
    public void offlineFetchesNothing() throws Exception {
        NetworkState.isNetOK = false;
        open(false);
        idle(2);
        // A real sleep lets any background work finish before `idle()` runs what it posted, so
        // "---" is the settled text, not an unfinished fetch.
        Thread.sleep(300);
        AppHarness.idle();
        assertEquals("Battery\n42%", text(R.id.txt_battery));
        assertEquals("---", text(R.id.txt_rate));
    }

    private void choose(int id, int item) {
        view(id).performClick();
        // Clicking a text opens a list dialog; `clickOnItem` picks the row at that index, which
        // becomes the stored choice.
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppHarness.idle();
    }

    @Test
    public void choicesApplyFromTheNextFetch() throws Exception {
        open(false);
        awaitText(R.id.txt_rate, "151.234");
        choose(R.id.txt_rate, 1);
        choose(R.id.txt_weather, 2);
        choose(R.id.txt_aux, 6);
        // Interval row 6 is labelled "３分" and stored as 6 under `KEY_IND_FRESH`.
        assertEquals("３分", text(R.id.txt_aux));
        assertEquals(6, Prefs.getIntPref("KEY_IND_FRESH"));
        // The new pair shows on the fetch 10 s later; the new city shows only after 60 s in all.
        idle(10);
        awaitText(R.id.txt_rate, "163.512");
        idle(50);
        awaitText(R.id.txt_weather, "札幌\n-2.4 °C");
    }

    @Test
    public void missingPairShowsDashesAndBadPlacesKeepOldTexts() throws Exception {
        // Pair 3 is expected to give "---"; with city 9, and still after switching to city 3 and a
        // minute of ticks, the weather keeps "old".
        Prefs.putIntPref("KEY_IND_PAIR", 3);
        Prefs.putIntPref("KEY_IND_CITY", 9);
        open(true);
        awaitText(R.id.txt_rate, "---");
        Prefs.putIntPref("KEY_IND_CITY", 3);
        idle(60);
        Thread.sleep(300);
        AppHarness.idle();
        assertEquals("old", text(R.id.txt_weather));
    }

    /**
     * A server that answers every path with the body and counts the requests by path.
     */
    private static HttpServer counting(String body, Map<String, Integer> counts) throws Exception {
        // Port 0 binds any free port, and the URL is built from the bound one.
        HttpServer counter = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        counter.createContext("/", exchange -> {
            // Counts are keyed by path only, so the forecast query string does not split them.
            counts.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            // `length()` counts chars, which equals the byte count for the ASCII bodies passed
            // here.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        counter.start();
        // Replaces the URLs that `setUp` set, so fetches from here on reach this counter.
        Start.useServer("http://localhost:" + counter.getAddress().getPort());
        return counter;
    }

    @Test
    public void statusNot200ShowsDashesAndUnreachableKeepsOldTexts() throws Exception {
        HttpServer counter = counting("{\"status\":500}", new ConcurrentHashMap<>());
        open(true);
        // A JSON status of 500 is expected to turn the rate into "---"; after the server stops,
        // unreachable fetches leave both "old" texts in place.
        awaitText(R.id.txt_rate, "---");
        counter.stop(0);
        view(R.id.txt_rate).setText("old");
        view(R.id.txt_weather).setText("old");
        idle(60);
        Thread.sleep(500);
        AppHarness.idle();
        assertEquals("old", text(R.id.txt_rate));
        assertEquals("old", text(R.id.txt_weather));
    }

    /**
     * Runs the ticks of the given seconds after a quick pause and resume and checks the rate and
     * weather fetches made.
     */
    private void ticks(int intervalIndex, int step, int count, String expected) throws Exception {
        Map<String, Integer> counts = new ConcurrentHashMap<>();
        HttpServer counter = counting("{}", counts);
        Prefs.putIntPref("KEY_IND_FRESH", intervalIndex);
        open(false);
        // Pause then resume right after opening; the tick counts below include whatever fetches
        // this restart triggers.
        screen.pause().resume();
        for (int i = 0; i < count; i++) {
            idle(step);
        }
        // Builds "rate forecast" from the counts; a path never requested shows as "null", so such
        // a case never matches.
        AppHarness.await(() -> expected.equals(counts.get("/rate") + " " + counts.get("/forecast")));
        counter.stop(0);
        assertEquals(expected, counts.get("/rate") + " " + counts.get("/forecast"));
    }

    @Test
    public void rateEveryThirdMinuteForThreeMinutes() throws Exception {
        // Interval 6, three 60 s ticks: two rate and four forecast requests.
        ticks(6, 60, 3, "2 4");
    }

    @Test
    public void rateEveryTickAndWeatherEveryTwelfthForFiveSeconds() throws Exception {
        // Interval 0, twelve 5 s ticks: thirteen rate and two forecast requests.
        ticks(0, 5, 12, "13 2");
    }
}
