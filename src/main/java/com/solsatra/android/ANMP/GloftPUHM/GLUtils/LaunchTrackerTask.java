package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one launch event: under Tracking.lock (one event at a time) it first waits
 * Tracking.delayMillis so the ad id fetched by Tracking.init can arrive, then GETs the redirect URL
 * template with every placeholder filled, the placeholder and its class added as parameters, and
 * clears the tracking flags.
 */
final class LaunchTrackerTask implements Runnable {
    private final String placeholderClass;
    private final int placeholder;

    LaunchTrackerTask(final String placeholderClass, final int placeholder) {
        this.placeholderClass = placeholderClass;
        this.placeholder = placeholder;
    }

    @Override
    public void run() {
        Tracking.lock.lock();
        try {
            Thread.sleep(Tracking.delayMillis);
            // URLEncoder gives form encoding, with a space as '+'. A null class is sent as an
            // empty value, and the int placeholder needs no encoding.
            send(Tracking.buildRedirectUrl(Tracking.redirectUrlTemplate) + "&placeholder=" + placeholder
                    + "&placeholder_class=" + URLEncoder.encode(placeholderClass == null ? "" : placeholderClass, "UTF-8"));
        } catch (Exception e) {
            Log.w("Tracking", "launch event not sent: " + e);
        } finally {
            Tracking.resetFlags();
            Tracking.lock.unlock();
        }
    }

    /** GETs the URL and reads the answer through; returns the HTTP status code. */
    static int send(final String url) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The default timeouts are infinite, so a stalled server would keep this task, and
            // Tracking.lock with it, blocked.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("GET");
            final int code = connection.getResponseCode();
            // For a 4xx or 5xx code, getInputStream throws, so the error stream is read instead.
            // It is null when the answer has no body.
            final InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                final byte[] buffer = new byte[1024];
                // Reading the body to its end lets HttpURLConnection reuse the connection.
                while (in.read(buffer) != -1) {
                }
                in.close();
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }
}
