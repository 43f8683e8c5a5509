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
    int adType = TYPE_NONE;

    AdWebViewClient(int paramInt) {
        adType = paramInt;
    }

    /**
     * Only closes banner or full screen ads; TYPE_NONE does nothing.
     */
    private void closeAd(boolean rewardCompleted) {
        if (adType == TYPE_BANNER)
            GLAds.hideBanner();
        else if (adType == TYPE_FULLSCREEN)
            GLAds.cancelFullScreenAd(rewardCompleted, false);
    }

    final void openInBrowser(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            GLAds.getParentView().getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the Location header of a single unfollowed redirect, or null on any failure or when
     * no header is present.
     */
    final String resolveRedirect(String paramString) {
        HttpURLConnection localHttpURLConnection = null;
        try {
            localHttpURLConnection = (HttpURLConnection) new URL(paramString).openConnection();
            localHttpURLConnection.setAllowUserInteraction(false);
            // Redirects are not followed, so the first hop's target can be read from the header.
            localHttpURLConnection.setInstanceFollowRedirects(false);
            localHttpURLConnection.setRequestMethod("GET");
            localHttpURLConnection.connect();
            paramString = localHttpURLConnection.getHeaderField("Location");
        } catch (MalformedURLException localMalformedURLException) {
            paramString = null;
        } catch (Exception localException) {
            paramString = null;
        } finally {
            if (localHttpURLConnection != null)
                localHttpURLConnection.disconnect();
        }

        System.gc();
        return paramString;
    }

    public void launchApp(String paramString) {
        try {
            // This intent is built and then discarded; the launch intent comes from the package
            // manager.
            new Intent("android.intent.action.MAIN");
            // An uninstalled package gives a null intent, and the resulting exception is
            // swallowed, so nothing launches.
            Intent localIntent = GLAds.getParentView().getContext().getPackageManager().getLaunchIntentForPackage(paramString);
            localIntent.addCategory("android.intent.category.LAUNCHER");
            GLAds.getParentView().getContext().startActivity(localIntent);
            return;
        } catch (Exception localException) {
        }
    }

    /**
     * A finished page marks the ad as loaded in state 1, which stops the timeout tasks from
     * replacing it.
     */
    public void onPageFinished(WebView paramWebView, String paramString) {
        paramWebView.setVisibility(View.VISIBLE);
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

    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
    }

    public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
        closeAd(false);
    }

    public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
        // Any SSL error cancels the load rather than continuing.
        paramSslErrorHandler.cancel();
    }

    /**
     * Returning true consumes the custom-scheme URLs; only unrecognized URLs return false so the
     * WebView loads them itself.
     */
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        boolean ret = true;

        // This must be checked before the generic "exit:" prefix, which would match it as well.
        if (paramString.startsWith("exit:checkreward:")) {
            if (adType == TYPE_FULLSCREEN)
                GLAdFullScreen.onAdExit();
            // Accepts "currency" or "currency:delivered:1|0"; any other count of parts closes the
            // ad with no reward check.
            String[] arrayOfString = paramString.replace("exit:checkreward:", "").split("[:]");
            if (arrayOfString.length == 1)
                GLAds.checkProfileForReward(arrayOfString[0], true);
            if ((arrayOfString.length == 3) && (arrayOfString[1].equals("delivered"))) {
                if (arrayOfString[2].equals("1"))
                    GLAds.checkProfileForReward(arrayOfString[0], true);
                else
                    GLAds.checkProfileForReward(arrayOfString[0], false);
            }
            paramWebView.stopLoading();
            closeAd(true);
            // A -1 value clears the full screen ad type on every exit, including for banners.
            GLAdFullScreen.fullScreenAdType = -1;
        } else if (paramString.startsWith("exit:")) {
            if (adType == TYPE_FULLSCREEN)
                GLAdFullScreen.onAdExit();
            paramWebView.stopLoading();
            closeAd(false);
            GLAdFullScreen.fullScreenAdType = -1;
        } else if (paramString.startsWith("unavailable:")) {
            if (adType == TYPE_FULLSCREEN)
                GLAdFullScreen.onAdExit();
            paramWebView.stopLoading();
            closeAd(false);
        } else if (paramString.startsWith("track:")) {
            // Banners get the URL-decoded payload, but full screen ads get it raw.
            String decoded = URLDecoder.decode(paramString.replace("track:", ""));
            if (adType == TYPE_BANNER)
                GLAdBanner.handleTrackEvent(decoded);
            if (adType == TYPE_FULLSCREEN)
                GLAdFullScreen.handleTrackEvent(paramString.replace("track:", ""));
        } else if (paramString.startsWith("link:")) {
            openInBrowser(paramString.replace("link:", ""));
            if (adType == TYPE_BANNER)
                GLAdBanner.sendClickEvent();
            if (adType == TYPE_FULLSCREEN) {
                GLAdFullScreen.sendClickEvent();
                GLAdFullScreen.onAdClicked();
            }

        } else if (paramString.startsWith("play:")) {
            // Drops any query after "?" so only the package name is left.
            launchApp(paramString.replace("play:", "").split("[?]")[0]);
            if (adType == TYPE_BANNER)
                GLAdBanner.sendClickEvent();
            if (adType == TYPE_FULLSCREEN) {
                GLAdFullScreen.sendClickEvent();
                GLAdFullScreen.onAdClicked();
            }

        } else if (paramString.startsWith("goto:")) {
            // A doubled prefix keeps one "goto:", while a single prefix is stripped completely.
            if (paramString.startsWith("goto:goto:"))
                GLAds.ingameRedirectTo(paramString.replace("goto:goto:", "goto:"));
            else
                GLAds.ingameRedirectTo(paramString.replace("goto:", ""));
            if (adType == TYPE_BANNER)
                GLAdBanner.sendClickEvent();
            if (adType == TYPE_FULLSCREEN) {
                GLAdFullScreen.sendClickEvent();
                GLAdFullScreen.onAdClicked();
            }

            GLAdFullScreen.fullScreenAdType = -1;
        } else if (paramString.startsWith("browser:")) {
            Utils.openInGameBrowserWithUrl(paramString.replace("browser:", ""));
        } else if ((paramString.startsWith("market://")) || (paramString.startsWith("amzn://")) || paramString.contains("www.amazon.com") || paramString.contains("play.google.com")) {
            openInBrowser(paramString);
            if (adType == TYPE_BANNER)
                GLAdBanner.sendClickEvent();
            if (adType == TYPE_FULLSCREEN) {
                GLAdFullScreen.sendClickEvent();
                GLAdFullScreen.onAdClicked();
            }
        } else if ((paramString.contains("/redir/?from")) && (!paramString.contains("ctg=PLAY")))
            new Thread(new LinkClickTask(this, paramString)).start();
        else
            ret = false;

        return ret;
    }
}
