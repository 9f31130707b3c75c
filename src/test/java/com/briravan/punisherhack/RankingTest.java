/*
 * Tests how a pending score reaches the ranking server and how the ranking lists are shown. A
 * score written to the app's `score` file is sent when the title comes up. On success the file is
 * removed and a user id is stored; with the server stopped, both stay unchanged. `listed` reads a
 * ranking mode into a fresh list to count its rows. The rankings screen switches between world,
 * local and own lists and a donation panel through its menu.
 */
package com.briravan.punisherhack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinia.common.GameApp;
import com.talrinia.common.RankingRead;
import com.talrinia.common.RankingSave;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    private StandInServer server;
    /**
     * File the tests write a pending score into; a successful send is expected to delete it.
     */
    private final File scoreFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "score");

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        server = StandInServer.start(0, AppHarness.sampleData());
        RankingRead.serverUrl = "http://localhost:" + server.getPort() + "/ranking";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int listed(int mode) {
        // A fresh `ListView` each call, so the count reflects only this read of the given mode.
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        RankingRead.readRanking(list, mode);
        return list.getCount();
    }

    @Test
    public void scoreIsSentOnResumeAndListsRefreshed() throws Exception {
        Files.write(scoreFile.toPath(), "50000".getBytes());
        AppHarness.title();
        // Waits until the file is gone and mode 2 lists one row, since sending runs off the test
        // thread; mode 0 then holds five rows.
        AppHarness.await(() -> !scoreFile.exists() && listed(2) == 1);
        assertEquals("U1001", GameApp.sharedPreferences.getString("key_user_id", ""));
        assertEquals(5, listed(0));
    }

    @Test
    public void unreachableServerKeepsTheScore() throws Exception {
        server.stop();
        Files.write(scoreFile.toPath(), "50000".getBytes());
        AppHarness.title();
        // Waits for the send attempt to end, not for the file to be gone, because a failed send
        // keeps it.
        AppHarness.await(() -> !RankingSave.isScoreProcessing);
        assertTrue(scoreFile.exists());
        assertEquals("", GameApp.sharedPreferences.getString("key_user_id", ""));
    }

    private static String line(ListView list, int row) {
        return list.getAdapter().getItem(row).toString();
    }

    @Test
    public void rankingsScreenSwitchesLists() throws Exception {
        MainActivity title = AppHarness.title();
        // Waits for mode 1 to hold a row before the rankings screen opens.
        AppHarness.await(() -> listed(1) == 1);
        AppHarness.tap(title.findViewById(R.id.btn_ranking));
        RankingsActivity screen = Robolectric.buildActivity(RankingsActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.list_ranking);
        assertEquals(4, list.getCount());
        // Rows read "rank.  id  country  score", ordered by score.
        assertEquals("1.  U0001  JP  152300", line(list, 0));
        assertEquals("2.  U0004  FR  120500", line(list, 1));

        View[] menu = {screen.findViewById(R.id.btn_worldranking), screen.findViewById(R.id.btn_localranking),
                screen.findViewById(R.id.btn_myranking), screen.findViewById(R.id.btn_donate)};
        AppHarness.tap(screen.findViewById(R.id.btn_menuranking));
        for (View button : menu) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        // Local ranking hides the menu and shows the country name as a subtitle, the local header
        // and only US rows.
        AppHarness.tap(menu[1]);
        assertEquals(View.INVISIBLE, menu[0].getVisibility());
        assertEquals("Local Ranking", ((TextView) screen.findViewById(R.id.txt_title_ranking)).getText().toString());
        assertEquals("United States", ((TextView) screen.findViewById(R.id.txt_title_sub)).getText().toString());
        assertEquals("1.  U0002  US  98700", line(list, 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frame_header_l).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.frame_header_w).getVisibility());
        AppHarness.tap(menu[2]);
        assertEquals("My Ranking", ((TextView) screen.findViewById(R.id.txt_title_ranking)).getText().toString());
        // The own ranking is empty with this data; world again gives four rows.
        assertEquals(0, list.getCount());
        AppHarness.tap(menu[0]);
        assertEquals(4, list.getCount());

        AppHarness.tap(menu[3]);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frame_info).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.txt_detail_info)).getText().toString().startsWith("There is a cost"));
        screen.findViewById(R.id.btn_close_info).performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.frame_info).getVisibility());
        AppHarness.tap(screen.findViewById(R.id.btn_back));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyCacheGivesEmptyList() {
        NetworkState.isNetOK = false;
        AppHarness.title();
        RankingsActivity screen = Robolectric.buildActivity(RankingsActivity.class).setup().get();
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_ranking)).getCount());
        // Offline, the list stays empty and no mode 0 cache file is written.
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "ranking/ranking_0.0").exists());
    }
}
