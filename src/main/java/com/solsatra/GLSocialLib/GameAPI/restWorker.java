/*
 * RunQuery captures the manager's token, then a new thread sends the request and reads the reply;
 * no exception escapes that thread. The outcome is posted to the main looper, so the manager gets
 * exactly one of onRestError or onRestResponse per query, on the main thread.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.os.Handler;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one Games REST query for a RestManager on its own thread: a POST (the management calls it
 * serves, like the achievements reset, are POSTs) with the manager's access token as the bearer
 * Authorization. The response body, or the error, goes to the manager on the main thread.
 */
public class restWorker
{
    /**
     * Applies to connecting and to each read separately.
     */
    private static final int TIMEOUT_MS = 30000;

    private final RestManager mManager;

    public restWorker(RestManager manager)
    {
        mManager = manager;
    }

    public void RunQuery(final String url)
    {
        // Read on the caller's thread, so a token change after this call does not affect the
        // query; a null token sends no Authorization header.
        final String token = mManager.authToken;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String error = null;
                String body = null;
                try
                {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try
                    {
                        connection.setConnectTimeout(TIMEOUT_MS);
                        connection.setReadTimeout(TIMEOUT_MS);
                        connection.setRequestMethod("POST");
                        if (token != null)
                        {
                            connection.setRequestProperty("Authorization", "Bearer " + token);
                        }
                        // Opening and closing the output stream sends the POST with an empty body.
                        connection.setDoOutput(true);
                        connection.getOutputStream().close();
                        int status = connection.getResponseCode();
                        // status / 100 groups the codes: 204 gives 2 (success, body read), 404
                        // gives 4 (error stream read).
                        InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
                        // A missing stream, as with an empty error reply, becomes "".
                        String text = in == null ? "" : new String(SUtils.ReadStream(in), "UTF-8");
                        if (status / 100 == 2)
                        {
                            body = text;
                        }
                        else
                        {
                            // E.g. a 403 with body "denied" reaches onRestError as "HTTP 403
                            // denied".
                            error = "HTTP " + status + " " + text;
                        }
                    }
                    finally
                    {
                        connection.disconnect();
                    }
                }
                catch (Exception e)
                {
                    // Timeouts, bad URLs and read failures all end here as the exception's text.
                    error = e.toString();
                }
                // Copied into finals so the inner Runnable can read them.
                final String result = body;
                final String failure = error;
                // The manager's callbacks run on the main thread, never on this worker.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (failure != null)
                        {
                            mManager.onRestError(failure);
                        }
                        else
                        {
                            mManager.onRestResponse(result);
                        }
                    }
                });
            }
        }, "restWorker").start();
    }
}
