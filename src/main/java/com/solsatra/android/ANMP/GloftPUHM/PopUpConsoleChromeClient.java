/*
 * Consumes each console message from the popup WebView, returning true so the WebView treats it as
 * handled.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class PopUpConsoleChromeClient extends WebChromeClient
{
	final PopUpWebViewController owner;
	
	PopUpConsoleChromeClient(PopUpWebViewController owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean onConsoleMessage(ConsoleMessage message)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(message.message() + " -- From line " + message.lineNumber());
		
		return true;
	}
}
