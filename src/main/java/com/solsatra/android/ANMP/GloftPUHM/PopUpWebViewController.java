/*
 * Owns the popup WebView shown over the manager's layout. Each WebView sits in its own full-size
 * RelativeLayout container padded to the bounds' left and top, and is rebuilt from scratch on
 * every show or hide. loadPopUp loads a local HTML file with the size and extra data as query
 * parameters, then posts a PopUpViewStateUpdater to set visibility on the UI thread. Page
 * callbacks arrive through PopUpWebViewClient and update the flags that getViewState reads, while
 * link taps close the popup or open URLs through the manager. setBounds must be called before
 * loadPopUp or close, because building the views reads the bounds.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;

public class PopUpWebViewController
{
	RelativeLayout.LayoutParams layoutParams;
	WebView webView;
	private PopUpsManager manager;	
	/**
	 * The requested visibility from the last loadPopUp; handlePageFinished shows the page only
	 * when it is true.
	 */
	private boolean visible = false;
	/**
	 * Whether the page is actually displayed; handleLoadError uses it to choose between closing
	 * the popup and only dropping the show request.
	 */
	boolean isShown = false;
	
	private PopUpWebViewClient webViewClient;
	
	private PopUpBounds bounds;
	private RelativeLayout container;
	
	/**
	 * Set on each page start and never cleared in this class, so once any load has begun
	 * getViewState reports INVISIBLE unless an earlier case matches.
	 */
	private boolean pageStarted = false;
	boolean pageLoaded = false;
	private boolean loadCompleted = false;
	private boolean pageReady = false;
	
	// Initializes the controller
	public PopUpWebViewController(PopUpsManager manager)
	{
		this.manager = manager;
	}
	
	/**
	 * The view starts out GONE; only PopUpViewStateUpdater or handlePageFinished makes it visible.
	 */
	private void configureWebView(WebView wv)
	{				
		wv.getSettings().setJavaScriptEnabled(true);				
		wv.getSettings().setAppCacheEnabled(false);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setDefaultTextEncodingName("utf-8");
		wv.getSettings().setLightTouchEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.setWebViewClient(this.webViewClient);
		wv.setWebChromeClient(new PopUpConsoleChromeClient(this));
		
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); 

		wv.setHorizontalScrollBarEnabled(false);
		wv.setVerticalScrollBarEnabled(false);
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setVisibility(View.GONE);
	}
	
	// Handles error loading the popup
	final void handleLoadError(PopUpWebViewClient wvc, WebView view, int errorCode, String description, String failingUrl)
	{
		wvc.loadFailed = true;
		pageLoaded = false;
		pageReady = false;
		loadCompleted = true;						
		PopUpsBridgeClass.OnErrorMessage(PopUpsManager.PopUpsError.E_UNDEFINED.getCode());
		// A shown popup is closed fully; one not yet shown only has visible cleared, so a later
		// page finish keeps it hidden.
		if(isShown == true)close(); else visible = false;
	}
	
	// Intercepts the start of the popup loading 
	void handlePageStarted(PopUpWebViewClient wvc, WebView view, String url, Bitmap favicon)
	{
		wvc.loadFailed = false;
		wvc.exitRequested = false;
		pageStarted = true;
	}
	
	// Handle different request types
	boolean handleUrlOverride(PopUpWebViewClient wvc, WebView view, String url)
	{
		boolean isHandled = true;
		
		// Notify AssetTacking
		PopUpsBridgeClass.OnAssetTracking(url);
		
		// true is always returned, so the WebView never loads these URLs itself. goto:, exit: and
		// every other unmatched scheme close the popup; xpromo: closes and then opens the rest of
		// the URL; http: opens through the manager without closing.
		if (url.startsWith("goto:"))
		{
			close();
		}
		else if (url.startsWith("exit:"))
		{
			// Set before close so a page-finished callback from this client does not re-show the
			// popup.
			wvc.exitRequested = true;
			close();
		}
		else if (url.startsWith("xpromo:"))
		{
			close();
			manager.openUrl(url.replace("xpromo:", ""));
		}
		else if (url.startsWith("http:"))
	    {
			manager.openUrl(url);
	    }
		else
		{
			close();
		}
		return isHandled;
	}
		
	// Intercepts the end of the loading process for the popup 
	final void handlePageFinished(PopUpWebViewClient wvc, WebView view, String url)
	{
		if (wvc.exitRequested == false)
		{
			boolean show = true;
			if((view.getVisibility() == View.VISIBLE) && (visible == true)) show = true;
			// Only the requested visibility decides: visible false keeps the page GONE with
			// isShown false, otherwise it is shown.
			if(visible == false) { show = false; isShown = false;} else isShown = true;
			// pageLoaded lets a later PopUpViewStateUpdater make this page visible.
			pageLoaded = true;
			view.setVisibility(show ? View.VISIBLE : View.GONE);
			pageReady = true;
			loadCompleted = true;
		}
	}

	
	
	// Disposes the current webview
	private void releaseWebView()
	{
		if (webView != null)
		{
			webView.setVisibility(View.GONE);
			{
				// Removing the container from the layout detaches the WebView with it before the
				// WebView is destroyed.
				manager.getLayout().removeView(container);
				container = null;
				webView.destroy();
				webView = null;
			}
		}
		
		if (webViewClient != null)
		{
			webViewClient = null;
		}
	}
	
	private RelativeLayout.LayoutParams createLayoutParams()
	{
		// The size comes from the bounds, and the offset comes from the container's padding, so
		// the view is pinned to the container's top-left.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bounds.width, bounds.height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return layoutParams;
	}
	
	// Creates a new webview and configures it for usage
	private void createWebView()
	{
		// The container must exist before the WebView is added to it, and the client must exist
		// before configureWebView attaches it.
		createContainer();
		
		webViewClient = new PopUpWebViewClient(this);
		webView = new WebView(manager.getActivity());	
		configureWebView(webView);		
		layoutParams = createLayoutParams();
		container.addView(webView, layoutParams);
	}
	
	private void createContainer()
	{
		container = new RelativeLayout(manager.getActivity()) ;
		// Start padding is the left side in left-to-right layouts, so the popup is offset by
		// paddingLeft and paddingTop inside a full-screen container.
		container.setPaddingRelative(bounds.paddingLeft, bounds.paddingTop, 0, 0);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		manager.getLayout().addView(container, layoutParams);
	}
	
	// Returns the view state (visible, invisible) of the PopUpView view
	public int getViewState()
	{
		int code;
		
		// Checked in order: a show request gives VISIBLE even before the page loads; a loaded but
		// hidden page, any started load, or an unloaded page gives INVISIBLE. UNDEFINED is reached
		// only when pageLoaded is true, pageStarted is false and neither WebView case matched.
		if ((webView != null) && (visible == true))
		{
			code = PopUpsManager.ViewState.E_VS_VISIBLE.getCode();	
		}
		else if ((webView != null) && (isShown == false) && (pageLoaded == true))
		{
			code = PopUpsManager.ViewState.E_VS_INVISIBLE.getCode();	
		}
		else if (pageStarted == true)
		{
			code = PopUpsManager.ViewState.E_VS_INVISIBLE.getCode();
		}
		else if (pageLoaded == false)
		{
			code = PopUpsManager.ViewState.E_VS_INVISIBLE.getCode();				
		}
		else
		{
			code = PopUpsManager.ViewState.E_VS_UNDEFINED.getCode();	
		}
			
		return code;
	}
	
	// def of loading the popup 
	public PopUpsManager.PopUpsError loadPopUp(boolean show, String filePath, String pageData)
	{
		this.visible = show;
		PopUpsManager.PopUpsError result = PopUpsManager.PopUpsError.E_UNDEFINED;
		int visibilityState = View.INVISIBLE;		
		
		// With show false and no WebView there is nothing to hide, so E_UNDEFINED is returned and
		// nothing is posted.
		if ((show == true) || (webView != null))
		{			
			// if the popup must be shown, some html data must be loaded
			if (show == true)
			{						
				// The page is rebuilt from scratch, and resetting pageLoaded keeps the new view
				// GONE in the updater until the page finishes.
				pageLoaded = false;
				releaseWebView();			
				createWebView();
									
				boolean isFileEx = (new File(filePath)).exists();
				if(isFileEx == true)
				{
					if (webView != null)
					{
						if (manager != null)
						{
							String params = "";							
							params = "file:///" + filePath + "?OS=android&width=" + Integer.toString(bounds.width) + "&height=" + Integer.toString(bounds.height);							
							// Adds the required parameters to the url
							if (pageData != null && pageData.isEmpty() == false)
							{
								params += "&" + pageData;
							}
									
							webView.loadUrl(params);			
							// Success only means the load was started; a failure arrives later
							// through handleLoadError.
							result = PopUpsManager.PopUpsError.E_SUCCESSFUL;
						}
					} 
					else
					{
						result = PopUpsManager.PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;
					}
				}
				else 
				{	
					PopUpsBridgeClass.OnErrorMessage(PopUpsManager.PopUpsError.E_FILE_NOT_VALID.getCode());
					// Clearing show turns this call into a hide, so the fresh WebView is rebuilt
					// again below and posted as hidden.
					show = false;
					visible = false;
					result = PopUpsManager.PopUpsError.E_FILE_NOT_VALID;
				}		
			}
			
			// On a show this reads the fresh view's GONE; on a plain hide it reads the old view's
			// visibility before release. The updater compares the new state against this value.
			visibilityState = webView.getVisibility();
			
			if (show == false)
			{
				// Hiding replaces the WebView with a fresh blank one, so the old page is discarded
				// but a view and container stay attached.
				releaseWebView();
					
				createWebView();
			}
			
			manager.getActivity().runOnUiThread(new PopUpViewStateUpdater(this, show, visibilityState));
		 }
		
		return result;
	}
	
	// Sets the padx, pady, width and height of the popup
	public void setBounds(int x, int y, int width, int height)
	{
		this.bounds = new PopUpBounds(this, x, y, width, height);
	}
	
	// Closes the popup
	public void destroy()
	{
		if (webView != null)
		{
			webView.setVisibility(View.GONE);
			{
				// Unlike releaseWebView, this also removes the WebView from the container before
				// destroying it, and no replacement is created.
				manager.getLayout().removeView(container);
				container.removeView(webView);
				container = null;
				webView.destroy();
				webView = null;
			}
		}
		
		if (webViewClient != null)
		{
			webViewClient = null;
		}
	}
	
	// Sets the visibility state of the popup and closes it
	public void close()
	{
		loadPopUp(false, "", "");
		// When a WebView existed, the hide above has rebuilt the container, so clickability is
		// cleared on the new one.
		container.setClickable(false);
	}
}
