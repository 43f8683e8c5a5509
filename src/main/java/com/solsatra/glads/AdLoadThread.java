/*
 * Posts the init query with no timeout (-1), then fetches banner and full screen assets, and sets
 * resumePending only after all of these finish.
 */
package com.solsatra.glads;

final class AdLoadThread extends Thread {
    public void run() {
        String url = GLAds.glAdsBaseUrl + GLAds.initQuery;
        String params = GLAds.getEncryptedRequestUrl();
        GLAds.postForm(url, params, -1);
        GLAds.fetchBannerAssets();
        GLAds.fetchFullScreenAssets();
        GLAds.resumePending = true;
    }
}
