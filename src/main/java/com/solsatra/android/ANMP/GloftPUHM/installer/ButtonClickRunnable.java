/*
 * Clicks the given button when run, ignoring any exception that the click or its handler throws.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.widget.Button;

class ButtonClickRunnable implements Runnable {
    final GameInstaller installer;
    final Button button;

    ButtonClickRunnable(GameInstaller installer, Button button) {
        this.installer = installer;
        this.button = button;
    }

    /**
     * The catch stops a failing click handler from propagating out of whatever thread or handler
     * runs this.
     */
    public void run() {
        try {
            this.button.performClick();
        } catch (Exception e) {
        }
    }
}
