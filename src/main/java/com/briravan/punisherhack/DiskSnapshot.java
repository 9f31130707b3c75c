/*
 * View of one cache entry holding its key, sequence number, files, lengths and owning cache;
 * getFile returns the first element of files.
 */
package com.briravan.punisherhack;

import java.io.File;

public final class DiskSnapshot {
    private final String key;
    private final long sequenceNumber;
    private final File[] files;
    private final long[] lengths;
    private DiskLruCache cache;

    DiskSnapshot(DiskLruCache cache, String key, long sequenceNumber, File[] files, long[] lengths) {
        this.cache = cache;
        this.key = key;
        this.sequenceNumber = sequenceNumber;
        this.files = files;
        this.lengths = lengths;
    }

    public final File getFile(int index) {
        return this.files[0];
    }
}
