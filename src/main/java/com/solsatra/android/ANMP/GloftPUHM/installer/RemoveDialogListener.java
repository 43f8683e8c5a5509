/*
 * On a dialog button click, it removes the managed dialog with the stored id, which differs from
 * dismissing it, and for dialog id 5 only it also calls onDialogClosed.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.content.DialogInterface;

class RemoveDialogListener implements DialogInterface.OnClickListener {
    final GameInstaller installer;
    final int dialogId;

    RemoveDialogListener(GameInstaller installer, int dialogId) {
        this.installer = installer;
        this.dialogId = dialogId;
    }

    public void onClick(DialogInterface dialog, int which) {
        installer.removeDialog(this.dialogId);
        if (this.dialogId == 5) {
            installer.onDialogClosed();
        }
    }
}
