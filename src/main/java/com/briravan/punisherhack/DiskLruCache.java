/*
 * Keeps cache entries as files in one folder and records each change as a line of a journal file,
 * which open replays to rebuild the entries. Each entry has valueCount clean files and valueCount
 * dirty files. edit hands out one editor per key, completeEdit moves finished dirty files over the
 * clean ones, and get returns a snapshot of the clean files. Every completed edit ends with
 * trimToSize, which deletes least recently used entries until the total length fits maxSize.
 */
package com.briravan.punisherhack;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A cache of files in one folder, evicted least recently used first past maxSize. Every change is
 * a line of the journal file in the folder, which open replays.
 */
public final class DiskLruCache {
    /**
     * The journal begins with five header lines, MAGIC, VERSION, appVersion, valueCount and a
     * blank line, which readJournal checks exactly.
     */
    private static final String JOURNAL = "journal";
    /**
     * rebuildJournal writes here first and then renames the file over the journal, so an
     * interrupted rewrite leaves the old journal in place.
     */
    private static final String JOURNAL_TMP = "journal.tmp";
    private static final String MAGIC = "com.briravan.punisherhack.DiskLruCache";
    private static final String VERSION = "1";

    final File directory;
    final int valueCount;
    private final int appVersion;
    private final long maxSize;
    private final File journalFile;
    /**
     * Sum of the lengths of all readable values in bytes, compared with maxSize in trimToSize.
     */
    private long size;
    /**
     * Incremented on each successful edit; the number goes to the entry and from there into its
     * snapshots.
     */
    private long nextSequenceNumber;
    /**
     * Open in append mode between rebuilds; every method that writes a line flushes it before
     * returning.
     */
    private Writer journalWriter;
    /**
     * Access order: the first entry is the least recently used.
     */
    private final LinkedHashMap<String, DiskEntry> lruEntries = new LinkedHashMap<>(0, 0.75F, true);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.journalFile = new File(directory, JOURNAL);
    }

    /**
     * Replays the folder's journal; a journal with a wrong header or line is dropped with every
     * file of the folder, and the cache starts empty.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                // cut is true when the last line had no newline; the journal is then rewritten
                // whole so that appends do not continue the broken line.
                boolean cut = cache.readJournal();
                cache.processJournal();
                if (cut) {
                    cache.rebuildJournal();
                } else {
                    cache.journalWriter = openWriter(cache.journalFile, true);
                }
                return cache;
            } catch (IOException e) {
                PunisherHelper.NSLog("cache journal error:" + e.getMessage());
                // A bad header or line, or any read failure, deletes every file in the folder, and
                // the method falls through to start an empty cache.
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
            }
        }
        directory.mkdirs();
        // Writes a fresh header, plus a line for each entry when some remain, and opens the
        // appending writer.
        cache.rebuildJournal();
        return cache;
    }

    /**
     * Returns whether the journal's last line was cut.
     */
    private boolean readJournal() throws IOException {
        LineReader reader = new LineReader(new FileInputStream(journalFile), CharsetUtil.CHARSET);
        try {
            String magic = reader.readLine();
            String version = reader.readLine();
            String app = reader.readLine();
            String count = reader.readLine();
            String blank = reader.readLine();
            if (!MAGIC.equals(magic) || !VERSION.equals(version) || !Integer.toString(appVersion).equals(app)
                    || !Integer.toString(valueCount).equals(count) || !"".equals(blank)) {
                throw new IOException("unexpected journal header: " + magic + ", " + version + ", " + app + ", " + count);
            }
            // The loop ends only when readLine throws EOFException; any malformed line throws a
            // plain IOException, which open handles.
            while (true) {
                try {
                    readJournalLine(reader.readLine());
                } catch (EOFException end) {
                    break;
                }
            }
            return reader.hasUnterminatedLine();
        } finally {
            reader.close();
        }
    }

    private void readJournalLine(String line) throws IOException {
        // Lines look like "CLEAN key 12 40", "DIRTY key", "REMOVE key" or "READ key"; with
        // valueCount 2, "CLEAN k 12 40" gives the lengths "12" and "40".
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw DiskEntry.invalidJournalLine(parts);
        }
        String key = parts[1];
        if (parts[0].equals("REMOVE") && parts.length == 2) {
            lruEntries.remove(key);
            return;
        }
        // get on the access-ordered map counts as a use, so each replayed line, READ included,
        // moves its key to the most recently used end and restores the order of use.
        DiskEntry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new DiskEntry(this, key);
            lruEntries.put(key, entry);
        }
        if (parts[0].equals("CLEAN")) {
            DiskEntry.setReadable(entry, true);
            entry.currentEditor = null;
            DiskEntry.setLengths(entry, Arrays.copyOfRange(parts, 2, parts.length));
        } else if (parts[0].equals("DIRTY") && parts.length == 2) {
            entry.currentEditor = new DiskEditor(this, entry);
        } else if (!parts[0].equals("READ") || parts.length != 2) {
            throw DiskEntry.invalidJournalLine(parts);
        }
    }

    /**
     * Counts the size of the readable entries; an edit that never completed is dropped with its
     * files.
     */
    private void processJournal() {
        // A leftover temporary file from an interrupted rebuild is discarded.
        new File(directory, JOURNAL_TMP).delete();
        for (Iterator<DiskEntry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            DiskEntry entry = i.next();
            // An entry still holding an editor had a DIRTY line with no later CLEAN or REMOVE, so
            // that edit never finished; both its clean and dirty files are deleted.
            if (entry.currentEditor == null) {
                for (long length : entry.lengths) {
                    size += length;
                }
            } else {
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    entry.cleanFiles[t].delete();
                    entry.dirtyFiles[t].delete();
                }
                i.remove();
            }
        }
    }

    private synchronized void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        File tmp = new File(directory, JOURNAL_TMP);
        Writer writer = openWriter(tmp, false);
        try {
            // The header here matches exactly what readJournal checks when it reopens.
            writer.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n" + valueCount + "\n\n");
            // Entries are written in access order, so the order of use survives the rebuild.
            for (DiskEntry entry : lruEntries.values()) {
                if (entry.currentEditor != null) {
                    // An open edit is written as DIRTY, so a crash before it completes leaves a
                    // line that processJournal discards.
                    writer.write("DIRTY " + entry.key + "\n");
                } else {
                    writer.write("CLEAN " + entry.key + entry.joinLengths() + "\n");
                }
            }
        } finally {
            writer.close();
        }
        if (!tmp.renameTo(journalFile)) {
            throw new IOException("cannot rename " + tmp);
        }
        // Reopened for appending so that later DIRTY, CLEAN, READ and REMOVE lines follow the
        // rewritten content.
        journalWriter = openWriter(journalFile, true);
    }

    private static Writer openWriter(File file, boolean append) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), CharsetUtil.CHARSET));
    }

    /**
     * The editor of the key's entry, or null while another edit of it is open.
     */
    public synchronized DiskEditor edit(String key) throws IOException {
        DiskEntry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new DiskEntry(this, key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        DiskEditor editor = new DiskEditor(this, entry);
        entry.currentEditor = editor;
        // Flushed before the editor is returned, so the journal already marks the edit if the
        // process dies while writing.
        journalWriter.write("DIRTY " + key + "\n");
        journalWriter.flush();
        return editor;
    }

    /**
     * The files of the key's entry, or null unless it is readable.
     */
    public synchronized DiskSnapshot get(String key) throws IOException {
        DiskEntry entry = lruEntries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        // A clean file deleted outside the cache makes the entry unreadable here without being
        // removed.
        for (File file : entry.cleanFiles) {
            if (!file.exists()) {
                return null;
            }
        }
        // Logging READ lets the next open replay this use into the order of use.
        journalWriter.write("READ " + key + "\n");
        journalWriter.flush();
        return new DiskSnapshot(this, key, entry.sequenceNumber, entry.cleanFiles, entry.lengths);
    }

    /**
     * Completes an edit: on success the written files become the entry's, otherwise they are
     * deleted and an entry that was never readable is dropped. Then the cache is trimmed.
     */
    static void completeEdit(DiskLruCache cache, DiskEditor editor, boolean success) throws IOException {
        // Locks the same monitor as the synchronized instance methods, so completing an edit
        // cannot interleave with edit or get.
        synchronized (cache) {
            DiskEntry entry = editor.entry;
            if (entry.currentEditor != editor) {
                throw new IllegalStateException();
            }
            // An entry that was never readable needs every dirty file; one missing value turns the
            // whole edit into a failure.
            if (success && !entry.readable) {
                for (File dirty : entry.dirtyFiles) {
                    success &= dirty.exists();
                }
            }
            for (int i = 0; i < cache.valueCount; i++) {
                File dirty = entry.dirtyFiles[i];
                // Values that were not rewritten keep their old clean file; the size changes by
                // the difference, so an old length of 100 and a new one of 250 add 150.
                if (success && dirty.exists()) {
                    File clean = entry.cleanFiles[i];
                    clean.delete();
                    dirty.renameTo(clean);
                    cache.size += clean.length() - entry.lengths[i];
                    entry.lengths[i] = clean.length();
                } else {
                    dirty.delete();
                }
            }
            entry.currentEditor = null;
            // A failed edit of an entry that was already readable keeps the old values and logs
            // CLEAN again; only a successful edit gets a new sequence number.
            if (entry.readable || success) {
                DiskEntry.setReadable(entry, true);
                cache.journalWriter.write("CLEAN " + entry.key + entry.joinLengths() + "\n");
                if (success) {
                    entry.sequenceNumber = cache.nextSequenceNumber++;
                }
            } else {
                cache.lruEntries.remove(entry.key);
                cache.journalWriter.write("REMOVE " + entry.key + "\n");
            }
            cache.journalWriter.flush();
            cache.trimToSize();
        }
    }

    private void trimToSize() throws IOException {
        Iterator<DiskEntry> i = lruEntries.values().iterator();
        // Starts from the least recently used entry and stops once size is at most maxSize: with
        // maxSize 1000, size 1300 and a first entry of 200 + 200 bytes, one removal leaves 900.
        while (size > maxSize && i.hasNext()) {
            DiskEntry entry = i.next();
            // An entry being edited is skipped, so size can stay above maxSize when only edited
            // entries remain.
            if (entry.currentEditor != null) {
                continue;
            }
            for (int t = 0; t < valueCount; t++) {
                entry.cleanFiles[t].delete();
                size -= entry.lengths[t];
            }
            i.remove();
            journalWriter.write("REMOVE " + entry.key + "\n");
        }
        journalWriter.flush();
    }
}
