/*
 * Runnable that removes the banner web view and, if a creative was recorded, sends one banner
 * tracking event for it. All state lives in static fields of GLAdBanner. The -1 id sentinel makes
 * a repeated hide report nothing.
 */
package com.solsatra.glads;

final class GLAdBannerHider implements Runnable {
    GLAdBannerHider() {
    }

    public void run() {
        // Any exception here, for instance when no web view exists, skips the rest of the teardown
        // but still lets the flag reset and tracking below run.
        try {
            // onHide is requested while the view is still attached, before removal and destroy.
            GLAdBanner.webView.loadUrl("javascript:onHide()");
            GLAds.getParentView().removeView(GLAdBanner.webView);
            GLAdBanner.webView.destroy();
            GLAdBanner.webView = null;
            GLAdBanner.placeholder = null;
        } catch (Exception e) {
        }

        GLAdBanner.shown = false;
        TrackingEvent event = new TrackingEvent();
        // A creativeId of -1 means no creative is recorded, so no event is sent.
        if (GLAdBanner.creativeId != -1) {
            event.eventId = GLAdBanner.eventId;
            event.interaction = GLAdBanner.interaction;
            event.interruptReason = GLAdBanner.interruptReason;
            event.creativeId = GLAdBanner.creativeId;
            event.campaignId = GLAdBanner.campaignId;
            event.locationId = GLAdBanner.locationId;
            event.adType = "banner";
            event.additionalParams = "0";
            // Counts whole seconds, truncated: a start 12,500 ms ago gives 12.
            event.timeSpent = (int) ((System.currentTimeMillis() - GLAdBanner.startTime) / 1000L);
            GLAds.trackEvent(event);
            // Resetting the ids to -1 stops a second hide from reporting again.
            GLAdBanner.startTime = System.currentTimeMillis();
            GLAdBanner.creativeId = -1;
            GLAdBanner.campaignId = -1;
            GLAdBanner.locationId = -1;
            GLAdBanner.clicked = false;
        }

    }
}
