/*
 * Runnable that builds the MRAID banner view from HTML, applies the shared layout params, attaches
 * it to the ads parent view and sets banner state 1.
 */
package com.solsatra.glads;

import com.solsatra.glads.mraid.MRAIDView;

final class MRAIDBannerCreator implements Runnable {
    final String html;
    final MRAIDBanner banner;

    MRAIDBannerCreator(String content, MRAIDBanner mraidBanner) {
        html = content;
        banner = mraidBanner;
    }

    public void run() {
        // initialize runs only while the initialized flag is false.
        if (!MRAIDBanner.initialized) {
            MRAIDBanner.initialize();
        }

        MRAIDBanner.pendingBanner = null;
        // The same banner object is passed as both trailing arguments.
        MRAIDBanner.view = new MRAIDView(GLAds.getParentView().getContext(), null, this.html, MRAIDBanner.bannerProperties, this.banner, this.banner);
        MRAIDBanner.view.setLayoutParams(MRAIDBanner.layoutParams);
        GLAds.getParentView().addView(MRAIDBanner.view);
        GLAds.setBannerState(1);
    }
}
