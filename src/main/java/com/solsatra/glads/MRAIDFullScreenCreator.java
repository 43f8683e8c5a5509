/*
 * Runnable that creates the MRAID interstitial from HTML, with a new MRAIDFullScreen instance as
 * its listener.
 */
package com.solsatra.glads;

import com.solsatra.glads.mraid.MRAIDInterstitial;

final class MRAIDFullScreenCreator implements Runnable {
    final String html;

    MRAIDFullScreenCreator(String content) {
        html = content;
    }

    public void run() {
        try {
            // initialized is set first, so it stays true even if construction throws, and the
            // exception is dropped.
            MRAIDFullScreen.initialized = true;
            MRAIDFullScreen.listener = new MRAIDFullScreen();
            MRAIDFullScreen.interstitial = new MRAIDInterstitial(GLAds.getParentView().getContext(), GLAds.getGLAdsBaseURL(), this.html, MRAIDFullScreen.properties, MRAIDFullScreen.listener, MRAIDFullScreen.listener);
        } catch (Exception e) {
        }

    }
}
