/*
 * Sends one blocking HTTP GET with 10-second connect and read timeouts, copying every header map
 * entry onto the request as a string property. A status outside 200–299 throws IOException before
 * any body is read. Otherwise the whole body is buffered in memory and decoded in the given
 * charset. The connection is disconnected in every case by the finally block.
 */
package com.belrinia.infomulti;

import com.briravan.punisherhack.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP GET.
 */
public final class Connector {
    /**
     * GETs the url with the headers and returns the body read in the charset; an answer that is
     * not 2xx throws.
     */
    public static HttpResult fetchHttp(String url, String charset, Map headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Object key : headers.keySet()) {
                // String.valueOf turns a null header value into the text "null" rather than
                // failing.
                connection.setRequestProperty(key.toString(), String.valueOf(headers.get(key)));
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 204 / 100 is 2 and passes, while 302
            // / 100 is 3 and throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so callers see it like a network failure.
            return new HttpResult(body.toString(charset));
        } finally {
            connection.disconnect();
        }
    }
}
