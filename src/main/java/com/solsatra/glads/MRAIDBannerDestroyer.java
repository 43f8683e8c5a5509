package com.solsatra.glads;

final class MRAIDBannerDestroyer implements Runnable {
    MRAIDBannerDestroyer() {
    }

    public void run() {
        try {
            if (MRAIDBanner.view != null) {
                // The end event, click or skip, is sent only when a view existed to destroy.
                MRAIDBanner.sendEvent(GLAdsConstants.eventBase, GLAdsConstants.eventEnd,
                        MRAIDBanner.clicked ? GLAdsConstants.eventClick : GLAdsConstants.eventSkip, "0");
                MRAIDBanner.destroyBanner();
            }
        } catch (Exception e) {
        }

        // Reset even when teardown throws, so the next creation reinitializes.
        MRAIDBanner.initialized = false;
    }
}
