/*
 * Replaces the IGP activity's progress dialog with a new untitled one showing message. The
 * activity's hideProgressDialog runs first, the user may cancel the new dialog, and exceptions are
 * ignored.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.app.ProgressDialog;

class ProgressDialogShowRunnable implements Runnable
{
	final String message;
	final IGPFreemiumActivity activity;

	ProgressDialogShowRunnable(final IGPFreemiumActivity activity, final String message)
	{
		this.activity = activity;
		this.message = message;
	}

	public void run()
	{
		try
		{
			activity.hideProgressDialog();
			activity.progressDialog = ProgressDialog.show(activity,null, this.message);
			activity.progressDialog.setCancelable(true);
		}
		catch (Exception ex)
		{

		}

	}
}
