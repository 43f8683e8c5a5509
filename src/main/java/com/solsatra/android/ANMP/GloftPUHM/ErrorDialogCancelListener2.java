package com.solsatra.android.ANMP.GloftPUHM;

import android.content.DialogInterface;

/**
 * Closes the activity when the error dialog is cancelled with back.
 */
class ErrorDialogCancelListener2 implements DialogInterface.OnCancelListener
{
	final ErrorDialogRunnable2 task;
	
	ErrorDialogCancelListener2(final ErrorDialogRunnable2 task)
	{
		this.task = task;
	}
		
	@Override
	public void onCancel(DialogInterface dialog)
	{
		task.client.activity.closeActivity();
	}
}
