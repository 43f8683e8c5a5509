/*
 * Shows the splash logo sized to the full screen, waits 1.5 seconds off the UI thread, then closes
 * it. onPreExecute sizes the logo and sets MainActivity.instance.exitRequested to true.
 * onPostExecute closes the logo and sets the flag back to false, so it is true only while the
 * splash is up. MainActivity.instance must be set before the task executes.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;

import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.LogoViewPlugin;

class SplashLogoTask extends AsyncTask<String, Void, String>
{
	final MainActivity activity;
	
	SplashLogoTask(final MainActivity mainActivity)
	{
		super();
		this.activity = mainActivity;
	}			

	protected String waitSplash(final String... strArr)
	{			
		for (int i = 0; i < 1; i++)
		{
			try
			{
				// sleep 1500 ms
				Thread.sleep(1500);
			}
			catch (InterruptedException e)
			{
				// Thread.interrupted clears the interrupt flag; the wait is only cut short, and
				// the task still returns and closes the logo.
				Thread.interrupted();
			}
		}
		return "Executed";
	}

	protected void hideSplash(final String result)
	{
		activity.logoView.CloseLogo();
		MainActivity.instance.exitRequested = false;
	}

	protected void updateProgress(final Void... values)
	{

	}

	@Override
	protected String doInBackground(String... params)
	{
		return waitSplash(params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		hideSplash(result);
	}

	@Override
	protected void onPreExecute()
	{
		Display display = MainActivity.instance.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// From API 19, on devices without a hardware menu key, getWidth and getHeight exclude the
		// on-screen navigation bar, so the real metrics are used when larger. For example,
		// 1184x720 reported with 1280x720 real gives a width of 1280.
		if (Build.VERSION.SDK_INT >= 19)
		{
			if (!ViewConfiguration.get(MainActivity.instance.getApplicationContext()).hasPermanentMenuKey())
			{
				try
				{
					// Screen size with virtual keys
					DisplayMetrics realMetrics = new DisplayMetrics();
					display.getRealMetrics(realMetrics);

					if (realMetrics.widthPixels > width)
						width = realMetrics.widthPixels;
					if (realMetrics.heightPixels > height)
						height = realMetrics.heightPixels;

				}
				catch (Exception e)
				{
					// If reading the real metrics fails, the window size read above is kept.
					width = display.getWidth();
					height = display.getHeight();
				}
			}
		}

		MainActivity.instance.exitRequested = true;
		activity.logoView.ShowLogo(R.drawable.data_downloader_spash_logo, width, height);
	}

	@Override
	protected void onProgressUpdate(Void... values)
	{
		updateProgress(values);
	}
}
