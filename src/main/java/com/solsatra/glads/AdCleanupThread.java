/*
 * Refetches banner assets and then full screen assets, in that order, off the calling thread.
 */
package com.solsatra.glads;

final class AdCleanupThread extends Thread {
    public void run() {
        GLAds.fetchBannerAssets();
        GLAds.fetchFullScreenAssets();
    }
}
