/*
 * Shows or removes the manager's spinner dialog, and must run on the UI thread because it builds
 * and shows a dialog. The dialog cannot be cancelled by the user, so it stays until a run with
 * show false hides it and clears the manager's reference.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.app.ProgressDialog;

class PopUpsProgressRunnable implements Runnable
{
	final PopUpsManager manager;
	final boolean show;
	final String message;
	
	PopUpsProgressRunnable(PopUpsManager manager, boolean show, String message)
	{
		this.manager = manager;
		this.show = show;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		if (show == true)
		{
			// A new dialog is built each time; one already shown is dismissed first.
			if (manager.progressDialog != null)
			{
				manager.progressDialog.dismiss();
			}
			manager.progressDialog = new ProgressDialog(manager.activity);
			manager.progressDialog.setCancelable(false);
			manager.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			manager.progressDialog.setMessage(message);
			manager.progressDialog.show();
		}
		else if (manager.progressDialog != null)
		{
			manager.progressDialog.hide();
			manager.progressDialog = null;
		}
	}
}
