/*
 * Holds the US-ASCII charset that DiskLruCache uses for its journal.
 */
package com.briravan.punisherhack;

import java.nio.charset.Charset;

final class CharsetUtil {
    static final Charset CHARSET = Charset.forName("US-ASCII");
}
