/*
 * Opens IGPFreemiumActivity for a result through the activity saved by init. When that result
 * arrives, it calls into native code through JNIBridge. The request code 400 connects the launch
 * in launchIGP to the check in onActivityResult.
 */
package com.solsatra.android.ANMP.GloftPUHM.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftPUHM.IGPFreemiumActivity;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.plugins.ActivityPlugin;

public class InGamePromotionPlugin implements ActivityPlugin {
  private static Activity activity = null;
  
  @Override
  public void init(Activity activity, ViewGroup layout) {
    InGamePromotionPlugin.activity = activity;
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onStart() {

  }
  
  /**
   * Returns false and starts nothing if init has not run yet. Otherwise it returns true once the
   * activity has been launched.
   */
  public static boolean launchIGP(int gameLanguage, boolean portrait)
  {
	   boolean result = false;
	   
	   if(activity != null)
	   {
			// Negative languages are clamped, so a gameLanguage of -1 is sent as 0. Values above
			// zero are passed through unchanged.
			if (gameLanguage < 0)
				gameLanguage = 0;
			
			Intent intent = new Intent(activity, IGPFreemiumActivity.class);
	        intent.putExtra("language", gameLanguage);
	        intent.putExtra("isPortrait", portrait);
	        // If this request code changes, the check in onActivityResult must change with it, or
	        // the closed notice is never sent.
	        activity.startActivityForResult(intent, 400);
	        
	        result = true;
	   }
      
      return result;
  }
  
  
  @Override
  public boolean onActivityResult (int requestCode, int resultCode, Intent data) {
	    boolean result = false;
	    
		// Any other request code returns false and is left unclaimed.
		if (requestCode == 400) 
		{			
			JNIBridge.NativeOnIGPClosed();			
			result = true;
		}
	    
	    return result;
  }

  @Override
  public void onStop() {

  }

  @Override
  public void onDestroy() {

  }
}
