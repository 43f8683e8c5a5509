package com.solsatra.android.ANMP.GloftPUHM;

import android.content.DialogInterface;

/**
 * The only dialog button closes the browser.
 */
class ErrorDialogClickListener implements DialogInterface.OnClickListener
{
    final ErrorDialogRunnable outer;

    ErrorDialogClickListener(ErrorDialogRunnable outer)
    {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        outer.outer.browser.closeBrowser();
    }
}
