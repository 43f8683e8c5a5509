/*
 * On a dialog button click, it dismisses the managed dialog with the stored id and then calls
 * closeInstaller, the same two steps in the same order.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final GameInstaller installer;
    final int dialogId;

    DialogDismissListener(GameInstaller installer, int dialogId) {
        this.installer = installer;
        this.dialogId = dialogId;
    }

    public void onClick(DialogInterface dialog, int which) {
        installer.dismissDialog(this.dialogId);
        installer.closeInstaller();
    }
}
