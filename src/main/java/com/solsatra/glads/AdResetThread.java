/*
 * Runs the same banner-then-full-screen asset fetch as the cleanup thread, off the calling thread.
 */
package com.solsatra.glads;

final class AdResetThread extends Thread {
    public void run() {
        GLAds.fetchBannerAssets();
        GLAds.fetchFullScreenAssets();
    }
}
