/*
 * Routes the in-game browser's WebView events to InGameBrowser. Page start and page finish are
 * forwarded, a load error posts an ErrorDialogRunnable to the UI thread, and any SSL error cancels
 * the load. shouldOverrideUrlLoading maps custom URL schemes to app launches, mail, store pages,
 * closing the browser or external links. Ordinary URLs are left to load in the view.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient
{
    final InGameBrowser browser;

    BrowserWebViewClient(InGameBrowser browser)
    {
        this.browser = browser;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        browser.onPageLoadFinished();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        browser.onPageLoadStarted();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // The dialog that this posts closes the whole browser when it is dismissed, whichever way
        // that happens.
        browser.runOnUiThread(new ErrorDialogRunnable(this, view));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        handler.cancel();
    }

    /**
     * Returning true stops the WebView from loading the URL itself, and only the two innermost
     * fall-through branches return false. The checks run in order. A link:-prefixed Amazon URL
     * therefore skips the Amazon branch and is handled by the link: branch, and goto: URLs are
     * swallowed with no action at all.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean overrideUrlLoading = true;

        if (url.startsWith("play:"))
        {
            try
            {
                // This strips the scheme and any query, so play:com.example.game?x=1 gives
                // com.example.game. A package with no launch intent yields null, and the exception
                // from addCategory is caught, so the URL still counts as handled.
                url = url.replace("play:", "").split("[?]")[0];
                Intent intent = browser.getPackageManager().getLaunchIntentForPackage(url);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                browser.startActivity(intent);
            } catch (Exception ignored)
            {
            }
        } else if (url.startsWith("mailto:"))
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                browser.startActivity(intent);
            } catch (Exception ignored)
            {
            }
        } else if (!url.startsWith("goto:"))
        {
            if (url.equals("exit:") || url.equals("unavailable:"))
            {
                browser.closeBrowser();
            } else if (url.startsWith("market://"))
            {
                browser.openMarketUrl(url);
            } else if (url.startsWith("amzn://"))
            {
                browser.openAmazonUrl(url);
            } else if (url.contains("www.amazon.com") && !url.startsWith("link:"))
            {
                browser.openAmazonUrl(url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://"));
            } else if (url.startsWith("skt:"))
            {
                url = url.replaceAll("skt:", "");

                browser.openSktUrl(url);
            } else if (url.startsWith("link:"))
            {
                url = url.replaceAll("link:", "");
                if (!url.contains("www.amazon.com"))
                {
                    InGameBrowser.openLink(url);
                } else
                {
                    browser.openAmazonUrl(url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://"));
                }
            } else if (url.contains("/redir/"))
            {
                if (url.contains("type=SKTMARKET"))
                {
                    // Removes &pp=1 and reloads the cleaned URL in the same view, while the
                    // original request is still reported as handled.
                    url = url.replaceAll("&pp=1", "");

                    view.loadUrl(url);
                } else
                {
                    overrideUrlLoading = false;
                }
            } else
            {
                overrideUrlLoading = false;
            }
        }

        return overrideUrlLoading;
    }
}
