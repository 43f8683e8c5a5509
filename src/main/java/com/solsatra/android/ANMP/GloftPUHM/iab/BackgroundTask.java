/*
 * A minimal async-task base class. execute runs onPreExecute on the caller's thread, then runs
 * runInBackground on a new thread through TaskRunnable. The result is posted back through the
 * Activity's UI thread to onPostExecute, or to onCancelled when the cancelled flag is set.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class BackgroundTask
{
	boolean cancelled = false;
	private Context context = null;

	protected abstract Integer runInBackground(Bundle params);

	protected void onPreExecute()
	{

	}

	protected void onPostExecute(Integer response)
	{

	}

	protected void onCancelled()
	{

	}

	public final void execute(Bundle params, Context cx)
	{
		context = cx;
		onPreExecute();
		new Thread(new TaskRunnable(this, params)).start();
	}

	final void postResult(Integer response)
	{
		// With a null context, as HttpClient2.sendRequest passes, neither onPostExecute nor
		// onCancelled runs. The cast assumes the context is an Activity.
		if(context != null)
			((Activity) context).runOnUiThread(new PostResultRunnable(this, response));
	}

	public BackgroundTask() {cancelled = false;}
}
