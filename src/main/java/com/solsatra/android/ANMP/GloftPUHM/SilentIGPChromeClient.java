package com.solsatra.android.ANMP.GloftPUHM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

//Provides error handling for website logic
class SilentIGPChromeClient extends WebChromeClient
{
	final IGPFreemiumActivity activity;
	
	SilentIGPChromeClient(final IGPFreemiumActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onConsoleMessage(ConsoleMessage message)
	{
		// Ignore web exceptions
		return true;
	}
}
