/*
 * Shows or hides a progress bar found by id on the installer, wrapped as a Runnable so the change
 * can be queued. A missing view or a wrong type is swallowed by the catch.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.view.View;
import android.widget.ProgressBar;

class ProgressBarVisibilitySetter implements Runnable {
    final GameInstaller installer;
    final int viewId;
    final boolean visible;
    
    ProgressBarVisibilitySetter(GameInstaller gameInstaller, int id, boolean show) {
        installer = gameInstaller;
        viewId = id;
        visible = show;
    }
    
    @Override
    public void run() {
        try {
            // A null result from findViewById throws a NullPointerException at setVisibility, and
            // the catch ignores it.
            ProgressBar progressBar =
            (ProgressBar) installer.findViewById(viewId);
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }
}
