/*
 * Reads text lines from a byte stream through an 8192-byte buffer and accepts only the charset
 * CharsetUtil.CHARSET. readLine first looks for a newline in the bytes already buffered. When a
 * line runs past the buffer, it copies the pieces into a LineBuffer and refills until a newline
 * turns up. end is set to -1 before each such refill, so after an EOFException on a partial last
 * line, hasUnterminatedLine reports true. close drops the buffer, and readLine then fails.
 */
package com.briravan.punisherhack;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

final class LineReader implements Closeable {
    private final InputStream in;
    final Charset charset;
    private byte[] buf;
    private int pos;
    private int end;

    /**
     * At end of stream this throws instead of returning, so pos and end keep their old values.
     */
    private void fillBuf() throws IOException {
        int read = this.in.read(this.buf, 0, this.buf.length);
        if (read == -1) {
            throw new EOFException();
        } else {
            this.pos = 0;
            this.end = read;
        }
    }

    public final String readLine() throws IOException {
        // Locking on the stream makes close and readLine take turns on the same object.
        synchronized(this.in) {
            int lineEnd;
            if (this.buf == null) {
                throw new IOException("LineReader is closed");
            } else {
                if (this.pos >= this.end) {
                    this.fillBuf();
                }

                for(int index = this.pos; index != this.end; ++index) {
                    if (this.buf[index] == '\n') {
                        // A '\r' right before the '\n' is left out, so LF and CRLF lines give the
                        // same text, and a bare '\n' at pos gives "".
                        lineEnd = index != this.pos && this.buf[index - 1] == '\r'?index - 1:index;
                        String line = new String(this.buf, this.pos, lineEnd - this.pos, this.charset.name());
                        this.pos = index + 1;
                        return line;
                    }
                }

                // The starting capacity is the leftover bytes plus 80 bytes of room for the rest
                // of the line.
                ByteArrayOutputStream lineBuffer = new LineBuffer(this, this.end - this.pos + 80);

                while(true) {
                    lineBuffer.write(this.buf, this.pos, this.end - this.pos);
                    this.end = -1;
                    this.fillBuf();

                    for(int index = this.pos; index != this.end; ++index) {
                        if (this.buf[index] == '\n') {
                            if (index != this.pos) {
                                lineBuffer.write(this.buf, this.pos, index - this.pos);
                            }

                            this.pos = index + 1;
                            return lineBuffer.toString();
                        }
                    }
                }
            }
        }
    }

    public final boolean hasUnterminatedLine() {
        return this.end == -1;
    }

    @Override
    public final void close() throws IOException {
        synchronized(this.in) {
            if (this.buf != null) {
                this.buf = null;
                this.in.close();
            }

        }
    }

    private LineReader(InputStream in, int capacity, Charset charset) {
        if (in != null && charset != null) {
            if(!charset.equals(CharsetUtil.CHARSET)) {
                throw new IllegalArgumentException("Unsupported encoding");
            } else {
                this.in = in;
                this.charset = charset;
                this.buf = new byte[8192];
            }
        } else {
            throw new NullPointerException();
        }
    }

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }
}
