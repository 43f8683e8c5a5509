package com.solsatra.android.ANMP.GloftPUHM;

import android.content.DialogInterface;

/**
 * Closes the activity when the error dialog's button is pressed.
 */
class ErrorDialogClickListener2 implements DialogInterface.OnClickListener
{
	final ErrorDialogRunnable2 task;
	
	ErrorDialogClickListener2(final ErrorDialogRunnable2 task)
	{
		this.task = task;
	}		
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
		task.client.activity.closeActivity();
	}
}
