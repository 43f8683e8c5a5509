/*
 * Moves focus to the given button when run, ignoring any exception, so that a button can be
 * preselected.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.widget.Button;

class ButtonFocusRunnable implements Runnable {
    final GameInstaller installer;
    final Button button;

    ButtonFocusRunnable(GameInstaller installer, Button button) {
        this.installer = installer;
        this.button = button;
    }

    public void run() {
        try {
            // In touch mode a view that is not focusable in touch mode refuses requestFocus, so
            // this flag is set first.
            this.button.setFocusableInTouchMode(true);
            this.button.requestFocus();
        } catch (Exception e) {
        }
    }
}
