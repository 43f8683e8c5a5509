/*
 * Worker-thread body of a BackgroundTask: runs runInBackground and then posts its result. If
 * runInBackground returns null, unboxing it throws and nothing is posted.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.os.Bundle;

class TaskRunnable implements Runnable
{
	final BackgroundTask task;
	final Bundle params;

	TaskRunnable(BackgroundTask backgroundTask, Bundle _params)
	{
		task = backgroundTask;
		params = _params;
	}

	public void run()
	{
		int response = task.runInBackground(params);
		task.postResult(Integer.valueOf(response));
	}
}
