/*
 * Dismisses the IGP activity's progress dialog if one exists, clears the reference and requests
 * garbage collection. Exceptions are ignored, and a second call only clears the already-null
 * reference.
 */
package com.solsatra.android.ANMP.GloftPUHM;

class ProgressDialogHideRunnable implements Runnable
{
	final IGPFreemiumActivity activity;
	
	ProgressDialogHideRunnable(final IGPFreemiumActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		try
		{
			if (this.activity.progressDialog != null)
			{
				this.activity.progressDialog.dismiss();
			}

			this.activity.progressDialog = null;
			System.gc();
		}
		catch (Exception ex)
		{

		}
	}
}
