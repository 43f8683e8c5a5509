/*
 * Closes the in-game browser when the load-error dialog is cancelled, for example with Back,
 * reaching the browser through the runnable's client.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.content.DialogInterface;

class ErrorDialogCancelListener implements DialogInterface.OnCancelListener
{

    final ErrorDialogRunnable task;

    ErrorDialogCancelListener(ErrorDialogRunnable task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        task.client.browser.closeBrowser();
    }
}
