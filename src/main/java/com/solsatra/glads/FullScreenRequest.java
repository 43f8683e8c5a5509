package com.solsatra.glads;

/**
 * One full screen ad to launch: its HTML and orientation.
 */
class FullScreenRequest {
    /**
     * Final fields: a request is built once for each launch and is then only read.
     */
    final String html;
    final boolean landscape;

    FullScreenRequest(String html, boolean isLandscape) {
        this.html = html;
        landscape = isLandscape;
    }
}
