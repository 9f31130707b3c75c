/*
 * Keeps the three ranking lists in a disk cache. refreshTop downloads each list on a background
 * thread and stores it under the key ranking_<mode>. readRanking parses the cached JSON into lines
 * for a ListView. The cache is opened once per process with one value per entry and a 1 MiB limit
 * in the app's cache folder, and both paths share it through the synchronized cache method. Only
 * what a download committed can be read back, so a list shows what the last successful fetch left.
 */
package com.talrinia.common;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrinia.infomulti.Connector;
import com.briravan.punisherhack.DiskEditor;
import com.briravan.punisherhack.DiskLruCache;
import com.briravan.punisherhack.DiskSnapshot;
import com.briravan.punisherhack.NetworkState;
import com.briravan.punisherhack.PunisherHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The three ranking lists: 0 the world, 1 this device's country, 2 this user. They are fetched
 * from the ranking server and kept in a disk cache under the app's cache folder.
 */
public class RankingRead {
    /**
     * The ranking server.
     */
    public static String serverUrl = "http://localhost:8080/ranking";
    private static DiskLruCache cache;

    /**
     * Synchronized so the worker thread and the UI thread open the cache only once. The version
     * and value count passed here must match the journal, or the cache starts empty.
     */
    static synchronized DiskLruCache cache(Context context) throws IOException {
        if (cache == null) {
            cache = DiskLruCache.open(new File(context.getCacheDir(), "ranking"), 1, 1, 1024 * 1024);
        }
        return cache;
    }

    static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Fetches the three lists on a worker thread, when online.
     */
    public static void refreshTop(final Context context) {
        // When offline, nothing is fetched and the lists keep whatever was cached before.
        if (!NetworkState.isNetOK) {
            return;
        }
        // The thread keeps the application context, not the activity, so it does not hold a
        // finished screen.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Until RankingSave stores an id, the user parameter is empty.
                String user = GameApp.sharedPreferences.getString("key_user_id", "");
                for (int mode = 0; mode < 3; mode++) {
                    DiskEditor editor = null;
                    try {
                        // Example for mode 1 with the country JP: the server URL followed by
                        // ?mode=1&country=JP&user=, then the encoded id.
                        String body = Connector.fetchHttp(serverUrl + "?mode=" + mode + "&country="
                                + encode(Locale.getDefault().getCountry()) + "&user=" + encode(user),
                                "UTF-8", new HashMap()).toString();
                        // edit returns null while another editor holds the key, so a fetch that
                        // overlaps a running one skips that mode.
                        editor = cache(appContext).edit("ranking_" + mode);
                        if (editor == null) {
                            continue;
                        }
                        try (OutputStream out = new FileOutputStream(editor.getFile(0))) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                        // Only a committed entry can be read back by get.
                        editor.commit();
                    } catch (Exception e) {
                        PunisherHelper.NSLog("ranking fetch error:" + e.getMessage());
                    } finally {
                        if (editor != null) {
                            // After a failed download or write, the partly written file is
                            // dropped. After a commit this call has no effect.
                            editor.abortUnlessCommitted();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Fills the list from the cache, one line an entry; empty when nothing is cached.
     */
    public static void readRanking(ListView list, int mode) {
        ArrayList<String> lines = new ArrayList<>();
        try {
            // A missing entry gives a null snapshot and an empty list.
            DiskSnapshot snapshot = cache(list.getContext()).get("ranking_" + mode);
            if (snapshot != null) {
                String body = new String(Files.readAllBytes(snapshot.getFile(0).toPath()), StandardCharsets.UTF_8);
                // Expects an object whose data array holds entries with user, country and score.
                // On bad JSON or a missing field, the error is logged and the lines parsed so far
                // are still shown.
                JSONArray data = new JSONObject(body).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject entry = data.getJSONObject(i);
                    // Example: a first entry with user ab, country JP and score 12000 becomes "1.
                    // ab  JP  12000".
                    lines.add((i + 1) + ".  " + entry.getString("user") + "  " + entry.getString("country")
                            + "  " + entry.getLong("score"));
                }
            }
        } catch (Exception e) {
            PunisherHelper.NSLog("ranking read error:" + e.getMessage());
        }
        // Runs even after an error, so the list always replaces its old content.
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, lines));
    }
}
