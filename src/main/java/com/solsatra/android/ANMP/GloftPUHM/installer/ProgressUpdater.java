/*
 * Pushes the current progress into the installer's linear progress bar. The value is the number of
 * downloaded KiB plus progressOffset, or progressOffset alone while installerState is 20 or 41.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.widget.ProgressBar;

import com.solsatra.android.ANMP.GloftPUHM.R;

class ProgressUpdater implements Runnable {
    final GameInstaller installer;

    ProgressUpdater(GameInstaller installer) {
        this.installer = installer;
    }

    public void run() {
        try {
            ProgressBar bar = (ProgressBar) installer.findViewById(R.id.data_downloader_linear_progress_bar);
            if (bar != null) {
                // In these two installer states the byte count is left out, and the bar shows only
                // progressOffset, which for state 41 is set against the verify-count maximum that
                // UiStateUpdater gives the bar.
                if (installer.installerState == 20 || installer.installerState == 41) {
                    bar.setProgress(installer.progressOffset);
                } else {
                    // downloadedSize is divided by 1024 so that it matches the KiB maximum
                    // UiStateUpdater sets; for example, 5,120,000 bytes with an offset of 0 gives
                    // progress 5000.
                    bar.setProgress(((int) (installer.downloadedSize / 1024)) + installer.progressOffset);
                }
            }
        } catch (Exception e) {
        }
    }
}
