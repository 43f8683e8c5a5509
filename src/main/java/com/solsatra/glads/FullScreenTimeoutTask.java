package com.solsatra.glads;

/**
 * Like the banner timeout, but polls every 10 ms and, when retry is set, reports native failure
 * code 2 instead of showing cached content.
 */
final class FullScreenTimeoutTask implements Runnable {
    final int timeoutSeconds;
    final boolean retry;
    final String location;

    FullScreenTimeoutTask(int paramInt, boolean paramBoolean, String paramString) {
        timeoutSeconds = paramInt;
        retry = paramBoolean;
        location = paramString;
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
            if (!retry) {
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
