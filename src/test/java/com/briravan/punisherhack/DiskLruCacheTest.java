/*
 * Tests the disk cache that the rankings use, with one value per entry. The helpers write and read
 * a whole entry as ASCII text. append adds raw text to the journal, so that reopening the cache
 * has to deal with a bad or cut line. The last test drives LineReader directly on an in-memory
 * stream.
 */
package com.briravan.punisherhack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

@RunWith(RobolectricTestRunner.class)
public class DiskLruCacheTest {
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cache");
    private final File journal = new File(dir, "journal");

    /**
     * Uses version 1 and one value per entry, as RankingRead does. maxSize limits the total bytes
     * of the stored files.
     */
    private DiskLruCache open(long maxSize) throws IOException {
        return DiskLruCache.open(dir, 1, 1, maxSize);
    }

    private static void write(DiskLruCache cache, String key, String text) throws IOException {
        // Assumes no other editor is open on the key, because edit would then return null.
        DiskEditor editor = cache.edit(key);
        Files.write(editor.getFile(0).toPath(), text.getBytes(StandardCharsets.US_ASCII));
        editor.commit();
    }

    private static String read(DiskLruCache cache, String key) throws IOException {
        DiskSnapshot snapshot = cache.get(key);
        // null means the key has no readable entry.
        return snapshot == null ? null : new String(Files.readAllBytes(snapshot.getFile(0).toPath()), StandardCharsets.US_ASCII);
    }

    private void append(String text) throws IOException {
        Files.write(journal.toPath(), text.getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);
    }

    @Test
    public void committedEntryReadsBackAlsoAfterReopen() throws IOException {
        // Each open makes a new cache over the same folder, so the second read has to come from
        // the journal.
        write(open(100), "a", "hello");
        assertEquals("hello", read(open(100), "a"));
    }

    @Test
    public void abortedEditLeavesNothingAndSecondEditIsRefused() throws IOException {
        DiskLruCache cache = open(100);
        DiskEditor editor = cache.edit("a");
        // While an editor is open on a key, a second edit gets null.
        assertNull(cache.edit("a"));
        Files.write(editor.getFile(0).toPath(), "x".getBytes());
        editor.abort();
        assertNull(read(cache, "a"));
        // The aborted file is removed, so only the journal is left in the folder.
        assertArrayEquals(new String[]{"journal"}, dir.list());
        assertNull(read(open(100), "a"));
    }

    @Test
    public void wrongHeaderStartsAfresh() throws IOException {
        write(open(100), "a", "hello");
        String text = new String(Files.readAllBytes(journal.toPath()), StandardCharsets.US_ASCII);
        // Changes one of the header's numbers so it no longer matches the values passed to open.
        // The folder is then wiped down to a new journal.
        Files.write(journal.toPath(), text.replaceFirst("\n1\n1\n1\n", "\n1\n2\n1\n").getBytes(StandardCharsets.US_ASCII));
        assertNull(read(open(100), "a"));
        assertArrayEquals(new String[]{"journal"}, dir.list());
    }

    @Test
    public void wrongLineStartsAfresh() throws IOException {
        write(open(100), "a", "hello");
        // A CLEAN line whose length is not a number makes the whole journal unusable, and the
        // entry's file a.0 is deleted as well.
        append("CLEAN a x\n");
        assertNull(read(open(100), "a"));
        assertFalse(new File(dir, "a.0").exists());
    }

    @Test
    public void cutLastLineIsSurvivedAndJournalRewritten() throws IOException {
        write(open(100), "a", "hello");
        // Has no newline at the end. The cut last line is ignored, the good entry survives, and
        // the journal is rewritten without that line.
        append("CLEAN b 1");
        assertEquals("hello", read(open(100), "a"));
        String text = new String(Files.readAllBytes(journal.toPath()), StandardCharsets.US_ASCII);
        assertTrue(text.endsWith("\n"));
        assertFalse(text.contains("CLEAN b"));
    }

    @Test
    public void leastRecentlyUsedGoPastMaxSize() throws IOException {
        // Three 4-byte entries make 12 bytes, over the 10-byte limit. Reading a marks it as used
        // after b, so writing c evicts b. A reopened cache still shows that eviction.
        DiskLruCache cache = open(10);
        write(cache, "a", "1234");
        write(cache, "b", "1234");
        read(cache, "a");
        write(cache, "c", "1234");
        assertNull(read(cache, "b"));
        assertEquals("1234", read(cache, "a"));
        assertNull(read(open(10), "b"));
        assertEquals("1234", read(open(10), "c"));
    }

    @Test
    public void lineReaderReadsLinesAcrossChunksAndReportsUnterminatedLast() throws IOException {
        // Checks a very long line as well as both \n and \r\n endings. The \r is never part of the
        // returned line.
        String longLine = new String(new char[9000]).replace('\0', 'x');
        LineReader reader = new LineReader(new ByteArrayInputStream(("one\ntwo\r\n" + longLine + "\r\nlast")
                .getBytes(StandardCharsets.US_ASCII)), CharsetUtil.CHARSET);
        assertEquals("one", reader.readLine());
        assertEquals("two", reader.readLine());
        assertEquals(longLine, reader.readLine());
        assertFalse(reader.hasUnterminatedLine());
        // The final "last" has no newline, so readLine throws EOFException instead of returning
        // it, and only then reports an unterminated line.
        try {
            reader.readLine();
        } catch (EOFException expected) {
            assertTrue(reader.hasUnterminatedLine());
            return;
        }
        // Reached only if readLine returned normally.
        throw new AssertionError("no end of stream");
    }
}
