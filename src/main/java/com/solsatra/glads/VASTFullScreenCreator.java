package com.solsatra.glads;

import android.util.Log;

final class VASTFullScreenCreator implements Runnable {
    final String url;
    final int width;
    final int height;
    final int duration;
    final boolean landscape;
    final String vastContent;

    VASTFullScreenCreator(String adUrl, int adWidth, int adHeight, int adDuration, boolean isLandscape, String content) {
        url = adUrl;
        width = adWidth;
        height = adHeight;
        duration = adDuration;
        landscape = isLandscape;
        vastContent = content;
    }

    public void run() {
        try {
            // Any exception from construction leaves the previous instance in place.
            VASTFullScreen.instance = new VASTFullScreen(url, width, height, duration, landscape, vastContent);
        } catch (Exception e) {
            // On failure the screen is reset and the state is still set to 1, so callers are not
            // left waiting on a load.
            Log.e("GLAds", "Could not create vast player!" + e.getMessage());
            VASTFullScreen.initialize();
            GLAds.setFullScreenAdState(1, false);
        }

    }
}
