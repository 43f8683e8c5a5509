/*
 * Runnable that creates a fresh banner web view, resets the banner's start time, ids and clicked
 * flag, then loads the given HTML against the ads base URL.
 */
package com.solsatra.glads;

final class GLAdBannerLoader implements Runnable {
    final String html;

    GLAdBannerLoader(String content) {
        html = content;
    }

    public void run() {
        GLAdBanner.createWebView();
        GLAdBanner.startTime = System.currentTimeMillis();
        GLAdBanner.creativeId = -1;
        GLAdBanner.campaignId = -1;
        GLAdBanner.locationId = -1;
        GLAdBanner.clicked = false;
        GLAdBanner.webView.loadDataWithBaseURL(GLAds.getGLAdsBaseURL(), this.html, "text/html", "UTF-8", null);
    }
}
