/*
 * Closes the in-game browser when the positive button of the load-error dialog is pressed,
 * reaching the browser through the runnable's client.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener
{
    final ErrorDialogRunnable task;

    ErrorDialogClickListener(ErrorDialogRunnable task)
    {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        task.client.browser.closeBrowser();
    }
}
