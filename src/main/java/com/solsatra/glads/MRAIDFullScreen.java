/*
 * Drives one MRAID interstitial through the full screen ad states. show posts a creator to the UI
 * thread unless an ad is already in state 1. The loaded callback either shows the ad or closes it
 * when GLAds has hidden full screen ads in the meantime. The show and hide callbacks set state 1,
 * stop the load timeout and send the start and end tracking events. closeFullScreenAd and the
 * callbacks share the static fields and clear interstitial and initialized when the ad goes away.
 */
package com.solsatra.glads;

import android.net.Uri;

import com.solsatra.glads.mraid.MRAIDInterstitial;
import com.solsatra.glads.mraid.MRAIDView;

/**
 * Glue between the MRAID renderer's interstitial and the full screen ad states: shown once
 * loaded (state 1), and when it hides, for whatever reason, the ad ends (state 2). The
 * interstitial covers the game's activity in the game's orientation.
 */
public class MRAIDFullScreen implements MRAIDInterstitial.MRAIDInterstitialListener, MRAIDView.MRAIDNativeFeatureListener {
    static boolean initialized = false;
    static MRAIDFullScreen listener = null;
    static MRAIDInterstitial interstitial = null;
    static String[] properties = { "inlineVideo" };
    private static boolean shown = false;
    private static boolean clicked = false;
    private static long startTime = 0;

    MRAIDFullScreen() {
    }

    static void show(String html, String location, boolean landscape) {
        if ((GLAds.fullScreenAdState != 1) && (GLAds.getParentView() != null)) {
            GLAds.getParentView().post(new MRAIDFullScreenCreator(html));
        }
    }

    static boolean isInFullScreenAd() {
        return shown;
    }

    /** From any thread: the hide callback then ends the ad, if it was shown. */
    static void closeFullScreenAd() {
        if (interstitial != null && GLAds.getParentView() != null) GLAds.getParentView().post(new Runnable() {
            public void run() {
                if (interstitial != null) {
                    MRAIDInterstitial closing = interstitial;
                    // The field is cleared before close, so a second posted close finds nothing to
                    // close.
                    interstitial = null;
                    initialized = false;
                    closing.close();
                }
            }
        });
    }

    static void pause() {
        if (interstitial != null) interstitial.pause();
    }

    static void resume() {
        if (interstitial != null) interstitial.resume();
    }

    private static void sendEvent(int interaction, int interruptReason) {
        GLAds.trackEvent(new TrackingEvent(interaction, interruptReason, 0, 0, 0, "fullscreen", startTime));
    }

    /** Shows the ad unless it was cancelled while loading. */
    public void mraidInterstitialLoaded(MRAIDInterstitial loaded) {
        if (GLAds.fullScreenHidden) {
            interstitial = null;
            initialized = false;
            loaded.close();
        } else {
            loaded.show();
        }
    }

    public void mraidInterstitialShow(MRAIDInterstitial showing) {
        shown = true;
        clicked = false;
        startTime = System.currentTimeMillis();
        GLAds.stopFullScreenLoad();
        GLAds.setFullScreenAdState(1, false);
        sendEvent(GLAdsConstants.eventStart, GLAdsConstants.eventUnset);
    }

    public void mraidInterstitialHide(MRAIDInterstitial hidden) {
        shown = false;
        interstitial = null;
        initialized = false;
        // The end event says click when a link was opened during this showing, and skip otherwise;
        // clicked was reset when the ad was shown.
        sendEvent(GLAdsConstants.eventEnd, clicked ? GLAdsConstants.eventClick : GLAdsConstants.eventSkip);
        // Cancelling is skipped when the state is already 2, so an ad that has already ended is
        // not cancelled a second time.
        if (GLAds.getFullScreenAdState() != 2) GLAds.cancelFullScreenAd(false, false);
    }

    public void mraidNativeFeatureOpenBrowser(String url) {
        clicked = true;
        MRAIDBanner.openUri(Uri.parse(url), null);
    }

    public void mraidNativeFeaturePlayVideo(String url) {
        MRAIDBanner.openUri(Uri.parse(url), "video/*");
    }
}
