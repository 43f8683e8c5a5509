package com.solsatra.android.ANMP.GloftPUHM;

import android.content.DialogInterface;

/**
 * Cancelling the error dialog, for example with Back, closes the browser just as the button does.
 */
class ErrorDialogCancelListener implements DialogInterface.OnCancelListener
{

    final ErrorDialogRunnable outer;

    ErrorDialogCancelListener(ErrorDialogRunnable outer)
    {
        this.outer = outer;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        outer.outer.browser.closeBrowser();
    }
}
