package com.solsatra.glads;

import com.solsatra.glads.mraid.MRAIDView;

final class MRAIDBannerCreator implements Runnable {
    final String url;
    final MRAIDBanner banner;

    MRAIDBannerCreator(String adUrl, MRAIDBanner mraidBanner) {
        url = adUrl;
        banner = mraidBanner;
    }

    public void run() {
        // Initializes lazily on first creation only.
        if (!MRAIDBanner.initialized) {
            MRAIDBanner.initialize();
        }

        // Clears the pending banner before building the view, so it is consumed once.
        MRAIDBanner.pendingBanner = null;
        MRAIDBanner.view = new MRAIDView(GLAds.getParentView().getContext(), (String) null, this.url, MRAIDBanner.bannerProperties, this.banner, this.banner);
        MRAIDBanner.view.setLayoutParams(MRAIDBanner.layoutParams);
        GLAds.getParentView().addView(MRAIDBanner.view);
        // Banner state becomes 1 only after the view is attached to the parent.
        GLAds.setBannerState(1);
    }
}
