package com.solsatra.glads;

/**
 * One full screen ad to launch: its HTML (kept in url, as the launcher reads it) and orientation.
 */
class FullScreenRequest {
    final String url;
    final boolean landscape;

    FullScreenRequest(String html, boolean isLandscape) {
        url = html;
        landscape = isLandscape;
    }
}
