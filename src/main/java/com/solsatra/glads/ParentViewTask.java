package com.solsatra.glads;

/**
 * Runs on the UI thread once the parent view is known: readies the video ads, which need that
 * view, and lets the engine check the GLAds methods it calls.
 */
final class ParentViewTask implements Runnable {
    ParentViewTask() {
    }

    public void run() {
        VASTFullScreen.initialize();
        // An engine without the native check throws UnsatisfiedLinkError, which is ignored here.
        try {
            GLAds.nativeCheckGLAdsMethods();
        } catch (UnsatisfiedLinkError e) {
        }
    }
}
