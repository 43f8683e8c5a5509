/*
 * When the dialog's button is clicked, it dismisses the managed dialog with the stored id and then
 * shuts the installer down through closeInstaller.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
    final GameInstaller installer;
    final int dialogId;

    DialogCloseListener(GameInstaller installer, int dialogId) {
        this.installer = installer;
        this.dialogId = dialogId;
    }

    public void onClick(DialogInterface dialog, int which) {
        installer.dismissDialog(this.dialogId);
        installer.closeInstaller();
    }
}
