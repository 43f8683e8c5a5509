/*
 * Stores the application context in a static field when the process starts and passes it to
 * SUtils, so code without an Activity can reach it.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

public class FrameworkApplication extends Application {

	private static Context appContext;
	
	@Override
	public void onCreate() {  
		super.onCreate();
		appContext = this.getApplicationContext();
		// Billing, tracking, ads and the installer read their context from SUtils.
		SUtils.setContext(appContext);
		Log.i("context","init context");
	}
	
	public static Context getContext(){
		Log.i("context","getting context = " + (appContext != null));
		// Returns null if called before onCreate has run; the log line records whether it was set.
		return appContext;
	}
}
