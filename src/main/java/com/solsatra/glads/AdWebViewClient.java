/*
 * Drives one banner or full screen ad WebView. When a page finishes, the ad is shown and its
 * pending load is stopped; load errors close the ad, and SSL errors cancel the load. Ad pages talk
 * back through custom URL schemes, which shouldOverrideUrlLoading intercepts: exit, reward check,
 * unavailable, tracking, links, app launches, in-game redirects and store links. Each is routed to
 * GLAdBanner or GLAdFullScreen according to adType. Tracked redirect links are handed to
 * LinkClickTask on a new thread.
 */
package com.solsatra.glads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Handles page events and ad links for banner and full screen ads.
 */
class AdWebViewClient extends WebViewClient {

    public static int TYPE_NONE = 0;
    public static int TYPE_BANNER = 1;
    public static int TYPE_FULLSCREEN = 2;
    /**
     * Selects which of GLAdBanner or GLAdFullScreen receives callbacks. With TYPE_NONE, closeAd
     * and all the per-type branches do nothing.
     */
    int adType = TYPE_NONE;

    AdWebViewClient(int type) {
        adType = type;
    }

    /**
     * rewardCompleted only reaches the full screen cancellation; banners are just hidden.
     */
    private void closeAd(boolean rewardCompleted) {
        if (adType == TYPE_BANNER)
            GLAds.hideBanner();
        else if (adType == TYPE_FULLSCREEN)
            GLAds.cancelFullScreenAd(rewardCompleted, false);
    }

    /**
     * Any failure, such as no activity to handle the URL or no parent view, is swallowed, so a bad
     * link does nothing.
     */
    final void openInBrowser(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            GLAds.getParentView().getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Makes a single GET without following redirects and returns the Location header. The result
     * is null when the response carries no such header or when any connection error occurs.
     */
    final String resolveRedirect(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setAllowUserInteraction(false);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("GET");
            connection.connect();
            url = connection.getHeaderField("Location");
        } catch (MalformedURLException e) {
            url = null;
        } catch (Exception e) {
            url = null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        System.gc();
        return url;
    }

    /**
     * Starts the package's launcher activity. If the package is not installed,
     * getLaunchIntentForPackage returns null, and the resulting exception is swallowed.
     */
    public void launchApp(String packageName) {
        try {
            new Intent("android.intent.action.MAIN");
            Intent intent = GLAds.getParentView().getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addCategory("android.intent.category.LAUNCHER");
            GLAds.getParentView().getContext().startActivity(intent);
            return;
        } catch (Exception e) {
        }
    }

    /**
     * The view is made visible only once loading finishes. The matching ad's pending load is
     * stopped before its state is set to 1.
     */
    public void onPageFinished(WebView view, String url) {
        view.setVisibility(View.VISIBLE);
        if (adType == TYPE_BANNER) {
            GLAdBanner.shown = true;
            GLAds.stopBannerLoad();
            GLAds.setBannerState(1);
        }
        if (adType == TYPE_FULLSCREEN) {
            GLAds.stopFullScreenLoad();
            GLAds.setFullScreenAdState(1, false);
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Any load error closes the ad without a reward.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        closeAd(false);
    }

    /**
     * Cancelling refuses pages with certificate errors instead of proceeding with them.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * Returns true for every handled scheme so the WebView does not navigate, and also for
     * redirect URLs containing "/redir/?from" without "ctg=PLAY". Only unmatched URLs return false
     * and load normally. Branch order matters: "exit:checkreward:" must be tested before "exit:",
     * which it also starts with.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = true;

        if (url.startsWith("exit:checkreward:")) {
            if (adType == TYPE_FULLSCREEN)
                GLAdFullScreen.onAdExit();
            // Example: "exit:checkreward:gems:delivered:1" splits into ["gems","delivered","1"]
            // and calls checkProfileForReward("gems", true). "exit:checkreward:gems" gives one
            // part and also passes true, while "...:delivered:0" passes false. Any other shape
            // checks nothing but still closes the ad.
            String[] parts = url.replace("exit:checkreward:", "").split("[:]");
            if (parts.length == 1)
                GLAds.checkProfileForReward(parts[0], true);
            if ((parts.length == 3) && (parts[1].equals("delivered"))) {
                if (parts[2].equals("1"))
                    GLAds.checkProfileForReward(parts[0], true);
                else
                    GLAds.checkProfileForReward(parts[0], false);
            }
            view.stopLoading();
            closeAd(true);
            // Reset regardless of adType, including for banners.
            GLAdFullScreen.fullScreenAdType = -1;
        } else if (url.startsWith("exit:")) {
            if (adType == TYPE_FULLSCREEN)
                GLAdFullScreen.onAdExit();
            view.stopLoading();
            closeAd(false);
            GLAdFullScreen.fullScreenAdType = -1;
        } else if (url.startsWith("unavailable:")) {
            if (adType == TYPE_FULLSCREEN)
                GLAdFullScreen.onAdExit();
            view.stopLoading();
            closeAd(false);
        } else if (url.startsWith("track:")) {
            // Banners receive the decoded payload, but full screen ads receive the raw, still
            // URL-encoded payload.
            String decoded = URLDecoder.decode(url.replace("track:", ""));
            if (adType == TYPE_BANNER)
                GLAdBanner.handleTrackEvent(decoded);
            if (adType == TYPE_FULLSCREEN)
                GLAdFullScreen.handleTrackEvent(url.replace("track:", ""));
        } else if (url.startsWith("link:")) {
            openInBrowser(url.replace("link:", ""));
            if (adType == TYPE_BANNER)
                GLAdBanner.sendClickEvent();
            if (adType == TYPE_FULLSCREEN) {
                GLAdFullScreen.sendClickEvent();
                GLAdFullScreen.onAdClicked();
            }

        } else if (url.startsWith("play:")) {
            // Only the package name before the first "?" is launched; for example,
            // "play:com.example.app?ref=x" launches com.example.app.
            launchApp(url.replace("play:", "").split("[?]")[0]);
            if (adType == TYPE_BANNER)
                GLAdBanner.sendClickEvent();
            if (adType == TYPE_FULLSCREEN) {
                GLAdFullScreen.sendClickEvent();
                GLAdFullScreen.onAdClicked();
            }

        } else if (url.startsWith("goto:")) {
            // "goto:goto:X" is passed on as "goto:X", keeping one prefix, while plain "goto:X" is
            // passed on as "X".
            if (url.startsWith("goto:goto:"))
                GLAds.ingameRedirectTo(url.replace("goto:goto:", "goto:"));
            else
                GLAds.ingameRedirectTo(url.replace("goto:", ""));
            if (adType == TYPE_BANNER)
                GLAdBanner.sendClickEvent();
            if (adType == TYPE_FULLSCREEN) {
                GLAdFullScreen.sendClickEvent();
                GLAdFullScreen.onAdClicked();
            }

            GLAdFullScreen.fullScreenAdType = -1;
        } else if (url.startsWith("browser:")) {
            // In-game browser links send no click event and do not reset fullScreenAdType.
            Utils.openInGameBrowserWithUrl(url.replace("browser:", ""));
        } else if ((url.startsWith("market://")) || (url.startsWith("amzn://")) || url.contains("www.amazon.com") || url.contains("play.google.com")) {
            openInBrowser(url);
            if (adType == TYPE_BANNER)
                GLAdBanner.sendClickEvent();
            if (adType == TYPE_FULLSCREEN) {
                GLAdFullScreen.sendClickEvent();
                GLAdFullScreen.onAdClicked();
            }
        } else if ((url.contains("/redir/?from")) && (!url.contains("ctg=PLAY")))
            new Thread(new LinkClickTask(this, url)).start();
        else
            ret = false;

        return ret;
    }
}
