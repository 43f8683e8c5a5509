package com.solsatra.glads;

/**
 * The game's back key while an ad covers the game in its own view: an expanded MRAID banner
 * shrinks back, any other full screen ad is cancelled without a not-displayed message.
 */
final class BackKeyTask implements Runnable {
    BackKeyTask() {
    }

    public void run() {
        // This is checked first, because an expanded MRAID banner also counts as a full screen ad.
        if (MRAIDBanner.isExpanded()) {
            MRAIDBanner.closeExpandedBanner();
        } else if (GLAds.isInFullScreenAd()) {
            GLAds.cancelFullScreenAd(false, false);
        }
    }
}
