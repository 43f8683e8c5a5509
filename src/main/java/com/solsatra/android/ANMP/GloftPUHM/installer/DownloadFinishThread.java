/*
 * Runs on its own thread and lets each download component finish its work by calling
 * finishDownload on every entry of the installer's downloadComponents, in list order. After all of
 * them return, it stops the total-download timing measure, but only when the real required size is
 * positive.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import com.solsatra.android.ANMP.GloftPUHM.installer.utils.DownloadComponent;
import com.solsatra.android.ANMP.GloftPUHM.utils.GoogleAnalyticsTracker;
import com.solsatra.android.ANMP.GloftPUHM.utils.TrackingInfo;

class DownloadFinishThread extends Thread {
    final GameInstaller installer;

    DownloadFinishThread(GameInstaller installer) {
        this.installer = installer;
    }

    public void run() {
        for (DownloadComponent component : installer.downloadComponents) {
            component.finishDownload();
        }
        // With a required size of zero or less, no timing stop is sent.
        if (GameInstaller.m_iRealRequiredSize > 0) {
            GoogleAnalyticsTracker.stopTimingTracking("Installer", System.currentTimeMillis(), "Total Download Time", TrackingInfo.timingLabel);
        }
    }
}
