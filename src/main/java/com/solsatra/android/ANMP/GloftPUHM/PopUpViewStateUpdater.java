/*
 * Runs on the UI thread to apply a requested visibility to the controller's WebView and report
 * changes to PopUpsBridgeClass. previousState is the View visibility the controller read before
 * posting this, and a notification is sent only when the new visibility differs from it. Until the
 * page has loaded, the view is forced to GONE whatever was requested.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.view.View;

class PopUpViewStateUpdater implements Runnable
{
	final PopUpWebViewController owner;
	final boolean visible;
	final int previousState;
	
	PopUpViewStateUpdater(PopUpWebViewController owner, boolean visible, int previousState)
	{
		this.owner = owner;
		this.visible = visible;
		this.previousState = previousState;
	}
	
	@Override
	public void run()
	{
		int nVisibility = View.GONE;
				
		if (owner.pageLoaded)
		{
			nVisibility = (true == visible) ? View.VISIBLE : View.GONE;
			owner.webView.setVisibility(nVisibility);
			owner.isShown = visible;
			
			// For example, previous GONE plus a visible request on a loaded page gives VISIBLE,
			// which differs, so E_VS_VISIBLE is sent.
			if (owner.webView.getVisibility() != previousState)
			{
				PopUpsBridgeClass.OnViewState((owner.webView.getVisibility() == View.VISIBLE ? PopUpsManager.ViewState.E_VS_VISIBLE.getCode() : PopUpsManager.ViewState.E_VS_INVISIBLE.getCode()));
			}		
		}
		else
		{
			nVisibility = View.GONE;
			owner.webView.setVisibility(nVisibility);
			owner.isShown = false;
			if (nVisibility != previousState)
			{
				PopUpsBridgeClass.OnViewState(PopUpsManager.ViewState.E_VS_INVISIBLE.getCode());
			}		
		}
	}
}
