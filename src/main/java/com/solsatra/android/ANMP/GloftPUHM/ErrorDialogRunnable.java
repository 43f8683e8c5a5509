/*
 * Runs on the UI thread after a page load error. It hides the WebView and shows an alert whose
 * message and button label are looked up by InGameBrowser.languageIndex. Pressing the button or
 * cancelling the dialog closes the browser, so the hidden page never comes back into view.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

class ErrorDialogRunnable implements Runnable
{
    final BrowserWebViewClient client;
    final WebView view;

    ErrorDialogRunnable(BrowserWebViewClient client, WebView view)
    {
        this.client = client;
        this.view = view;
    }

    @Override
    public void run()
    {
        view.setVisibility(View.INVISIBLE);
        try
        {
            AlertDialog dialog = (new AlertDialog.Builder(client.browser))
                    .setPositiveButton(client.browser.getString(client.browser.buttonLabelIds[InGameBrowser.languageIndex]),
                            new ErrorDialogClickListener(this))
                    .setOnCancelListener(new ErrorDialogCancelListener(this))
                    .setMessage(client.browser.getString(client.browser.errorMessageIds[InGameBrowser.languageIndex])).create();

            // A touch outside the dialog does not dismiss it, so only the button or a cancel
            // reaches the close listeners.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        catch (Exception e)
        {
        }
    }
}
