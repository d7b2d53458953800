/*
 * Fetches a URL with a blocking HTTP GET and returns the whole response body decoded as UTF-8, or
 * null when the status isn't 200 or any I/O step fails.
 */
package com.selnoVio.base;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    private static final String TAG = "HttpUtil";
    /**
     * Used for both the connect and the read timeout. A server that stalls past ten seconds raises
     * an IOException, which the catch below turns into null.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * An HTTP GET.
     *
     * @return the response body, or null when the request fails
     */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 yields null, even another 2xx. The outer finally still
            // disconnects on this early return.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the stream in 4096-byte chunks until read returns -1 at end of stream, so
                // the whole body is buffered in memory.
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    body.write(buffer, 0, n);
                }
                // Always decodes as UTF-8, whatever charset the response headers name.
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "get failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
