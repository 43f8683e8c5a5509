/*
 * Closes whichever dialog the installer holds in activeDialog and clears that field, swallowing
 * any exception the dismissal throws.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

class DismissDialogRunnable implements Runnable {
    final GameInstaller installer;

    DismissDialogRunnable(GameInstaller installer) {
        this.installer = installer;
    }

    public void run() {
        try {
            // The null check and the reset to null make a second run, or a run with no dialog
            // open, do nothing.
            if (installer.activeDialog != null) {
                installer.activeDialog.dismiss();
                installer.activeDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
