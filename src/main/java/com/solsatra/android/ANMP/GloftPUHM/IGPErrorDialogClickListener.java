/*
 * Closes the IGP activity when the error dialog's OK button is pressed, whatever button index
 * arrives, reaching the activity through the runnable's client.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.content.DialogInterface;

class IGPErrorDialogClickListener implements DialogInterface.OnClickListener
{
	final IGPErrorDialogRunnable task;
	
	IGPErrorDialogClickListener(final IGPErrorDialogRunnable task)
	{
		this.task = task;
	}		
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
		task.client.activity.closeActivity();
	}
}
