/*
 * Holds the bytes of a line longer than one LineReader fill and decodes them in the reader's
 * charset.
 */
package com.briravan.punisherhack;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

final class LineBuffer extends ByteArrayOutputStream {
    private LineReader reader;

    LineBuffer(LineReader reader, int capacity) {
        super(capacity);
        this.reader = reader;
    }

    @Override
    public final String toString() {
        // A trailing '\r' is dropped, so a CRLF that is split across fills still gives the bare
        // line.
        int length = this.count > 0 && this.buf[this.count - 1] == '\r'?this.count - 1:this.count;

        try {
            return new String(this.buf, 0, length, this.reader.charset.name());
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
