package com.solsatra.glads;

/**
 * Like the banner timeout, but polls every 10 ms and, when useNativeCallback is set, reports native failure
 * code 2 instead of showing cached content.
 */
final class FullScreenTimeoutTask implements Runnable {
    final int timeoutSeconds;
    final boolean useNativeCallback;
    final String location;

    FullScreenTimeoutTask(int seconds, boolean nativeCallback, String adLocation) {
        timeoutSeconds = seconds;
        useNativeCallback = nativeCallback;
        location = adLocation;
    }

    public void run() {
        long l = System.currentTimeMillis();

        // wait until the flag is set or the timeout has passed
        while (!GLAds.fullScreenLoadCancelled) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException interruptedException) {
            }
            // The timeout is in seconds; e.g. 8 gives 8000 ms.
            if (System.currentTimeMillis() - l >= (timeoutSeconds * 1000))
                break;
        }

        if (!GLAds.fullScreenLoadCancelled) {
            GLAdFullScreen.destroyFullScreenAd();
            if (!useNativeCallback) {
                GLAds.showFullScreenContent(location);
            } else {
                GLAds.setFullScreenAdState(2, false);
                try {
                    GLAds.nativeFullScreenAdWillNotDisplayCallback(2);
                } catch (UnsatisfiedLinkError e) {
                }
            }
        }
    }
}
