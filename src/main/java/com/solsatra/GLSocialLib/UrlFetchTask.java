package com.solsatra.GLSocialLib;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Fetches a URL with a GET and gives its whole body. A status other than 2xx, like any I/O
 * failure, throws.
 */
public class UrlFetchTask implements Callable<byte[]>
{
    private final String url;

    public UrlFetchTask(String url)
    {
        this.url = url;
    }

    @Override
    public byte[] call() throws Exception
    {
        // new URL throws for a malformed url before any connection exists. The request itself goes
        // out at getResponseCode, where network failures surface.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            connection.setRequestMethod("GET");
            int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit. For example, 204 / 100 = 2 passes, while
            // a 304 or a 404 gives 3 or 4 and throws.
            if (status / 100 != 2)
            {
                throw new IOException("HTTP " + status + " for " + url);
            }
            return SUtils.ReadStream(connection.getInputStream());
        }
        finally
        {
            // Runs on success and on a throw alike, so the connection is released either way.
            connection.disconnect();
        }
    }
}
