/*
 * Handles a dialog button that sends the user to the store page of this app. It dismisses the
 * dialog, opens the page for the installer's own package name, notifies the installer through
 * onOpenMarket and then closes the installer.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketLinkListener implements DialogInterface.OnClickListener {
    final GameInstaller installer;
    final int dialogId;

    MarketLinkListener(GameInstaller installer, int dialogId) {
        this.installer = installer;
        this.dialogId = dialogId;
    }

    public void onClick(DialogInterface dialog, int which) {
        installer.dismissDialog(this.dialogId);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + installer.getPackageName()));
        // onOpenMarket runs before startActivity, so the installer is told before the store page
        // opens; closeInstaller comes last, after the intent has been handed off.
        installer.onOpenMarket();
        installer.startActivity(intent);
        installer.closeInstaller();
    }
}
