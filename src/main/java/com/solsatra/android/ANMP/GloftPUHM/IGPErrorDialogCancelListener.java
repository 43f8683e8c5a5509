/*
 * Closes the IGP activity when the error dialog is cancelled, for example by the back key, because
 * touches outside it do not cancel it.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.content.DialogInterface;

class IGPErrorDialogCancelListener implements DialogInterface.OnCancelListener
{
	final IGPErrorDialogRunnable task;
	
	IGPErrorDialogCancelListener(final IGPErrorDialogRunnable task)
	{
		this.task = task;
	}
		
	@Override
	public void onCancel(DialogInterface dialog)
	{
		task.client.activity.closeActivity();
	}
}
