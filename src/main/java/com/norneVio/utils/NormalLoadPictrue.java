/*
 * Each getPicture call starts a thread that opens the URL with 10-second connect and read timeouts
 * and decodes the stream. It then posts the result to the main looper, where the listener gets
 * exactly one call: onLoaded with a non-null bitmap, or otherwise onFail.
 */
package com.norneVio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches a picture on a background thread and gives the decoded bitmap on the main thread.
 */
public class NormalLoadPictrue {

    private static final String TAG = "NormalLoadPictrue";
    /**
     * The same limit, 10000 ms, is used both for connecting and for each read.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface PicLoadListener {
        void onLoaded(Bitmap bitmap);

        void onFail();
    }

    /**
     * onFail is called when the url is null or empty, cannot be read or is not an image.
     */
    public void getPicture(final String url, final PicLoadListener listener) {
        // The handler is bound to the main looper, whichever thread calls getPicture.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                // Posting the result makes the listener run on the main thread, where it may touch
                // views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onLoaded(bitmap);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }.start();
    }

    private static Bitmap load(String url) {
        // A null or empty URL fails at once, without opening a connection.
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data that is not an image, which the listener also
                // sees as onFail.
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            // Every exception, whether from a bad URL, a timeout or an I/O error, is logged and
            // turned into a null bitmap.
            Log.e(TAG, "load " + url + " failed: " + e);
            return null;
        }
    }
}
