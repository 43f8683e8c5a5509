/*
 * Web view client for full-screen ads that records the page-finished and check times and clears
 * the loading flag.
 */
package com.solsatra.glads;

import android.graphics.Bitmap;
import android.webkit.WebView;

class GLAdFullScreenWebClient extends AdWebViewClient {
    GLAdFullScreenWebClient(int type) {
        super(type);
    }

    public void onPageFinished(WebView view, String url) {
        GLAdFullScreen.pageLoadTime = System.currentTimeMillis();
        GLAdFullScreen.lastCheckTime = System.currentTimeMillis();
        GLAdFullScreen.pageLoading = false;
        // Passes the page's isBackPressed value to checkBackPressed on the object exposed to
        // scripts as Android.
        view.loadUrl("javascript:window.Android.checkBackPressed(isBackPressed)");
        super.onPageFinished(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
