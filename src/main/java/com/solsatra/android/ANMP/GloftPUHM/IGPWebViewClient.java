/*
 * Drives the IGP activity from its WebView. Page start and finish show and hide the activity's
 * progress dialog, any load error hides the page behind an error dialog that closes the activity,
 * and SSL errors cancel the load. Navigations are routed by URL prefix to the activity's open
 * helpers or to closeActivity. URLs on the server's /redir/ path are either rewritten and
 * reloaded, or handed back to the WebView. fallbackUrl is shared state: a PLAY redirect stores it,
 * and a failed play: launch uses it once.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//Intercepts the load events for different pages or errors generated
class IGPWebViewClient extends WebViewClient
{
	final IGPFreemiumActivity activity;
	
	IGPWebViewClient(final IGPFreemiumActivity activity)
	{
		this.activity = activity;
	}
	
	// Handles loading errors
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		// The runnable is posted to the UI thread; it hides this view and shows the localized
		// error dialog.
		activity.runOnUiThread(new IGPErrorDialogRunnable(this, view));
	}

	// Rejects pages with SSL certificate errors
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		handler.cancel();

	}

	// Marks the end of the page loading
	@Override
	public void onPageFinished(WebView view, String url)
	{
		this.activity.hideProgressDialog();
	}

	// Intercepts the start of the popup loading
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		this.activity.showProgressDialog();
	}

	// Handle different request types
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean isHandled = true;
		
		// can receive one of the following:
		// 1. play:<packagename>
		// 2. market://<.....>
		// 3. link:<...>
		// 4. exit:
		if (url.startsWith("play:"))
		{
			try
			{
				// Strips the prefix and any query, so "play:com.example.game?src=x" gives
				// "com.example.game".
				String packName = url.replace("play:", "").split("[?]")[0];
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packName);
				// When the package has no launch intent, getLaunchIntentForPackage returns null,
				// so this throws and the catch loads the fallback instead.
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				// cannot launch the package - load the stored fallback url instead
				if (activity.fallbackUrl != null)
				{
					view.loadUrl(activity.fallbackUrl);
					// Cleared so each stored fallback is loaded at most once.
					activity.fallbackUrl = null;
				}
			}			
		}
		else if (url.equals("exit:") || url.equals("unavailable:"))
		{
			activity.closeActivity();
		}
		else
		{
			// Tested in order: market, amzn, plain amazon.com URLs, skt:, link:, server redirects,
			// and anything else goes to openLink; link: URLs are excluded from the amazon test so
			// the link: branch strips the prefix first.
			if (url.startsWith("market://"))
			{
				activity.openMarketLink(url);
			}
			else if (url.startsWith("amzn://"))
			{
				activity.openAmazonLink(url);
			}
			else if (url.contains("www.amazon.com") && !url.startsWith("link:"))
			{
				url = url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://");
				activity.openAmazonLink(url);
			}
			else if (url.startsWith("skt:"))
			{
				activity.openSktLink(url.replaceAll("skt:", ""));
			}
			else if (url.startsWith("link:"))
			{
				url = url.replaceAll("link:", "");
				
				if (url.contains("www.amazon.com"))
				{
					url = url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://");
					activity.openAmazonLink(url);
				}
				else
				{
					activity.openLink(url);
				}
			}
			else if (url.contains(IGPFreemiumActivity.serverUrl + "/redir/"))
			{
				if (url.contains("ctg=PLAY"))
				{
					// For example "...?t=bundle&ctg=PLAY" is stored as
					// "...?t=game&ctg=FRINSTALL&old_ctg=PLAY", the page loaded if a later play:
					// launch fails.
					activity.fallbackUrl = url
										.replace("t=bundle", "t=game")
										.replace("ctg=PLAY", "ctg=FRINSTALL&old_ctg=PLAY");
				}

				if (url.contains("type=SKTMARKET") && (url.contains("&pp=1")))
				{
					if (url.contains("ctg=PLAY"))
					{
						// fallbackUrl was just set above whenever ctg=PLAY, so it is not null
						// here.
						activity.fallbackUrl = activity.fallbackUrl.replaceAll("&pp=1", "");
					}

					// The redirect is reloaded in this view without the &pp=1 flag and reported as
					// handled.
					url = url.replaceAll("&pp=1", "");
					view.loadUrl(url);
				}
				else
				{
					// Returning false lets the WebView load the redirect itself.
					isHandled = false;
				}
			}
			else
			{
				activity.openLink(url);
			}
		}
		
		return isHandled;
	}
}
