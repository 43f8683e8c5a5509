package com.solsatra.android.ANMP.GloftPUHM;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

/**
 * Hides the page and shows a localized error whose only outcome is closing the activity.
 */
class IGPErrorDialogRunnable implements Runnable
{
	final IGPWebViewClient client;
	final WebView view;
	
	IGPErrorDialogRunnable(final IGPWebViewClient client, final WebView view)
	{
		this.client = client;
		this.view = view;
	}
	
	@Override
	public void run()
	{
		// Hidden first, so the failed page stays out of sight even when the dialog cannot be
		// built.
		view.setVisibility(View.INVISIBLE);

		try
		{
			// Edit this to set YES/NO and different server messages
			AlertDialog.Builder aDbld = new AlertDialog.Builder(this.client.activity);
			// languageIndex must be a valid index into the text id arrays; any failure here just
			// means no dialog is shown.
			aDbld.setPositiveButton(this.client.activity.getString(this.client.activity.okButtonTextIds[this.client.activity.languageIndex]), new IGPErrorDialogClickListener(this));
			aDbld.setOnCancelListener(new IGPErrorDialogCancelListener(this));
			aDbld.setMessage(this.client.activity.getString(this.client.activity.errorMessageIds[this.client.activity.languageIndex]));
			AlertDialog ad = aDbld.create();
			// A touch outside does not dismiss it. Only the button or back can, and both close the
			// activity.
			ad.setCanceledOnTouchOutside(false);
			ad.show();
		}
		catch (Exception ex)
		{
			// Do nothing.
		}
	}
}
