/*
 * Background task that performs one HTTP request and passes the result Bundle to the callback on
 * the worker thread; its own return value is always 0.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.os.Bundle;

class HttpRequestTask extends BackgroundTask
{
	final HttpClient2 client;
	ResultCallback2 callback = null;

	public HttpRequestTask(HttpClient2 httpClient2, ResultCallback2 onLoad)
	{
		client = httpClient2;
		callback = onLoad;
	}

	@Override
	protected Integer runInBackground(Bundle _params)
	{
		Bundle resultBundle = client.performRequest(_params);
		if (callback != null)
			callback.onResult(resultBundle);
		return Integer.valueOf(0);
	}
}
