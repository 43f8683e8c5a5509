/*
 * Starts and stops Google Analytics activity tracking in step with the host activity's start and
 * stop callbacks. init stores the activity and initialises the tracker with the application
 * context. The other callbacks are empty, and onActivityResult never claims a result.
 */
package com.solsatra.android.ANMP.GloftPUHM.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftPUHM.FrameworkApplication;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.plugins.ActivityPlugin;
import com.solsatra.android.ANMP.GloftPUHM.utils.GoogleAnalyticsTracker;

public class GoogleAnalyticsTrackerPlugin implements ActivityPlugin 
{
	private Activity activity = null;
	
	@Override
	public void init(Activity activity, ViewGroup layout) 
	{
		this.activity = activity;
	    GoogleAnalyticsTracker.Init(FrameworkApplication.getContext());
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStart() 
	{
		// This uses the activity saved by init, so init has to run before onStart or a null
		// activity is passed.
		GoogleAnalyticsTracker.activityStart(activity);
	}
	  
	@Override
	public boolean onActivityResult (int requestCode, int resultCode, Intent data) 
	{
		return false;
	}
	  
	@Override
	public void onStop() 
	{
		GoogleAnalyticsTracker.activityStop(activity);
	}

	@Override
	public void onDestroy() {

	}
}
