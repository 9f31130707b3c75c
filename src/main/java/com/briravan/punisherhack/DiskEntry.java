/*
 * Holds one cache entry: the clean and temporary file for each value slot, their recorded lengths,
 * the readable flag and the editor working on it. The file names are built once in the
 * constructor. The static helpers parse lengths from a journal line, and joinLengths writes them
 * back as text.
 */
package com.briravan.punisherhack;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class DiskEntry {
    final String key;
    final long[] lengths;
    File[] cleanFiles;
    File[] dirtyFiles;
    boolean readable;
    DiskEditor currentEditor;
    long sequenceNumber;
    DiskLruCache cache;

    DiskEntry(DiskLruCache cache, String key) {
        this.cache = cache;
        this.key = key;
        this.lengths = new long[cache.valueCount];
        this.cleanFiles = new File[cache.valueCount];
        this.dirtyFiles = new File[cache.valueCount];
        // Names are key.i and key.i.tmp, so key "a" with two values gives a.0, a.0.tmp, a.1 and
        // a.1.tmp.
        StringBuilder fileName = (new StringBuilder(key)).append('.');
        int prefixLength = fileName.length();
        int i = 0;

        for(int count = cache.valueCount; i < count; ++i) {
            fileName.append(i);
            this.cleanFiles[i] = new File(cache.directory, fileName.toString());
            fileName.append(".tmp");
            this.dirtyFiles[i] = new File(cache.directory, fileName.toString());
            fileName.setLength(prefixLength);
        }
    }

    /**
     * Always throws; the IOException return type lets callers write throw invalidJournalLine(...).
     */
    static IOException invalidJournalLine(String[] parts) throws IOException {
        throw new IOException("unexpected journal line: " + Arrays.toString(parts));
    }

    // Parses the lengths read from a journal line.
    static void setLengths(DiskEntry entry, String[] parts) throws IOException {
        // The part count must match valueCount exactly, and a part that is not a long fails the
        // same way, after the earlier slots have already been overwritten.
        if (parts.length != entry.cache.valueCount) {
            throw invalidJournalLine(parts);
        }
        int i = 0;
        try {
            for (; i < parts.length; i++) {
                entry.lengths[i] = Long.parseLong(parts[i]);
            }
            return;
        } catch (NumberFormatException e) {
            throw invalidJournalLine(parts);
        }
    }

    static boolean setReadable(DiskEntry entry, boolean readable) {
        entry.readable = true;
        return true;
    }

    public final String joinLengths() {
        StringBuilder builder = new StringBuilder();
        for (long length : this.lengths) {
            // Each length gets a leading space, so {12, 0} gives " 12 0".
            builder.append(' ').append(length);
        }

        return builder.toString();
    }
}
