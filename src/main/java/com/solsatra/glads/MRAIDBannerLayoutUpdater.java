/*
 * Runnable that reapplies MRAIDBanner.layoutParams, doing nothing when no view exists.
 */
package com.solsatra.glads;

final class MRAIDBannerLayoutUpdater implements Runnable {
    MRAIDBannerLayoutUpdater() {
    }

    public void run() {
        if (MRAIDBanner.view != null) {
            MRAIDBanner.view.setLayoutParams(MRAIDBanner.layoutParams);
        }

    }
}
