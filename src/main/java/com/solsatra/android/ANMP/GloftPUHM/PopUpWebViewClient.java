/*
 * Forwards each WebView callback of a popup to its PopUpWebViewController, passing itself so the
 * controller can update the two flags below. loadFailed is set on an error and reset when a page
 * starts. exitRequested is set by an exit: link and makes the controller skip its page-finished
 * handling.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PopUpWebViewClient extends WebViewClient 
{
	final PopUpWebViewController owner;
	
    public boolean loadFailed = false;
    /**
     * Reset at each page start, so an exit: only suppresses the finish of the load already in
     * progress.
     */
    public boolean exitRequested = false;
    
	PopUpWebViewClient(PopUpWebViewController owner)
	{
		this.owner = owner;
	}
    
	// Handles loading errors
    @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
    	owner.handleLoadError(this, view, errorCode, description, failingUrl);
    }       
    
    // Marks the start of the page loading   
    @Override public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
    	owner.handlePageStarted(this, view, url, favicon);
    }

    // Marks the end of the page loading
    @Override public void onPageFinished(WebView view, String url)
    {
    	owner.handlePageFinished(this, view, url);
    }

	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url)
	{
		return owner.handleUrlOverride(this, view, url);
	}
}
