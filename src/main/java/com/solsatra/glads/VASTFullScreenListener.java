package com.solsatra.glads;

import android.util.Log;

import com.solsatra.glads.vast.VASTPlayer.VASTPlayerListener;

/**
 * Player listener for VAST full-screen ads: ready starts playback, an error reports failure and
 * closes, and closing passes the rewardable flag to closeAd.
 */
class VASTFullScreenListener implements VASTPlayerListener {
    final VASTFullScreen fullScreen;

    VASTFullScreenListener(VASTFullScreen screen) {
        this.fullScreen = screen;
    }

    public void vastReady() {
        GLAds.setFullScreenAdState(1, false);
        GLAds.stopFullScreenLoad();
        VASTFullScreen.player.play();
    }

    public void vastError(int error) {
        GLAds.setFullScreenAdState(2, false);

        // UnsatisfiedLinkError is caught so a missing native callback does not stop the log and
        // close below.
        try {
            GLAds.nativeFullScreenAdWillNotDisplayCallback(1);
        } catch (UnsatisfiedLinkError e) {
        }

        String message = "Unable to play VAST Document: Error: " + error;
        Log.e(VASTFullScreen.logTag, message);
        VASTFullScreen.close();
    }

    public void vastClosed() {
        VASTFullScreen.closeAd(VASTFullScreen.rewardable);
    }
}
