/*
 * Waits for a banner load to finish and falls back to cached content if it does not. It polls
 * bannerLoadCancelled every 100 ms for up to timeoutSeconds. If the flag is still clear
 * afterwards, it destroys the banner and shows content for the location. For example,
 * timeoutSeconds 5 gives about 50 polls.
 */
package com.solsatra.glads;

final class BannerTimeoutTask implements Runnable {
    final int timeoutSeconds;
    final String location;

    BannerTimeoutTask(int seconds, String adLocation) {
        timeoutSeconds = seconds;
        location = adLocation;
    }

    public void run() {
        long l = System.currentTimeMillis();

        // wait until the flag is set or the timeout has passed
        while (!GLAds.bannerLoadCancelled) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException interruptedException) {
            }
            // Each iteration sleeps before checking the clock, so even with timeoutSeconds 0 the
            // task waits one 100 ms step.
            if (System.currentTimeMillis() - l >= (this.timeoutSeconds * 1000))
                break;
        }

        if (!GLAds.bannerLoadCancelled) {
            GLAdBanner.destroyBanner();
            GLAds.showBannerContent(this.location);
        }
    }
}
