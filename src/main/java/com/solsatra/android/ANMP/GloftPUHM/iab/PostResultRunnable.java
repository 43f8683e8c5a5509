/*
 * Runs on the UI thread and calls onCancelled when the task's cancelled flag is set, otherwise
 * onPostExecute with the result. Exceptions from either hook are discarded.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

class PostResultRunnable implements Runnable
{
	final BackgroundTask task;
	final Integer result;

	PostResultRunnable(BackgroundTask backgroundTask, Integer response)
	{
		task = backgroundTask;
		result = response;
	}

	public void run()
	{
		try
		{
			if (task.cancelled) {
				task.onCancelled();
			}
			else {
				task.onPostExecute(result);
			}
		}
		catch (Exception e)
		{

		}
	}
}
