/*
 * Gives a caller the temporary file of one cache entry and then settles the edit through
 * DiskLruCache.completeEdit, passing true from commit and false from abort. getFile works only
 * while this editor is still the entry's currentEditor, and it creates the cache directory if that
 * directory is missing.
 */
package com.briravan.punisherhack;

import java.io.File;
import java.io.IOException;

public final class DiskEditor {
    private boolean committed;
    final DiskEntry entry;
    final boolean[] written;
    private DiskLruCache cache;

    DiskEditor(DiskLruCache cache, DiskEntry entry) {
        this.cache = cache;
        this.entry = entry;
        // Only an entry that is not yet readable gets a written array, with one flag per value
        // slot.
        this.written = entry.readable ? null : new boolean[cache.valueCount];
    }

    public final File getFile(int index) {
        synchronized(this.cache) {
            if (this.entry.currentEditor != this) {
                throw new IllegalStateException();
            } else {
                if (!this.entry.readable) {
                    this.written[0] = true;
                }
                File file = this.entry.dirtyFiles[0];
                if (!this.cache.directory.exists()) {
                    this.cache.directory.mkdirs();
                }
                return file;
            }
        }
    }

    public final void commit() throws IOException {
        DiskLruCache.completeEdit(this.cache, this, true);
        // The flag is set only after completeEdit returns, so if a commit fails,
        // abortUnlessCommitted can still abort the edit.
        this.committed = true;
    }

    public final void abort() throws IOException {
        DiskLruCache.completeEdit(this.cache, this, false);
    }

    public final void abortUnlessCommitted() {
        if(!this.committed) {
            try {
                this.abort();
            } catch (IOException ignored) {
            }
        }
    }
}
