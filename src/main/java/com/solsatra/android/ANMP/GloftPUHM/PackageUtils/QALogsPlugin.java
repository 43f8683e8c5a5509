/*
 * When QA logging is turned on, checks at startup whether the advertising-ID info class can be
 * loaded and exposes the expected methods. init reads the PRINT_QA_LOGS override from
 * qaTestingConfigs.txt in the SD folder. Only the exact value "1" triggers checkAdIdClass. That
 * check writes one of three fixed codes to the debug log.
 */
package com.solsatra.android.ANMP.GloftPUHM.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.plugins.ActivityPlugin;

import java.lang.reflect.Method;

/**
 * Android ADID
 * To check any suspicious activity related to ADID, set the "PRINT_QA_LOGS" on 1 in qaTestingConfigs.txt
 */
public class QALogsPlugin implements ActivityPlugin {
  private static Activity activity = null;
  
  @Override
  public void init(Activity activity, ViewGroup layout) {
    QALogsPlugin.activity = activity;
    
    String sdFolder = SUtils.getSDFolder();
    String configs = SUtils.getOverriddenSetting(sdFolder+"/qaTestingConfigs.txt", "PRINT_QA_LOGS");
    if (configs != null && configs.equals("1")) {
    	checkAdIdClass("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
    }
  }
  
  /**
   * Uses reflection to count the class's public methods, inherited ones included, whose names
   * contain getId or isLimitAdTrackingEnabled. One method of each kind gives a count of exactly 2.
   * Overloads, or extra names containing these substrings, push the count past 2, and that case
   * logs the same code as finding too few.
   */
  void checkAdIdClass(String className) {
	  try {
	    	Class<?> theClass = Class.forName(className);
	    	Method [] methods=theClass.getMethods();
	    	int counter=0;
	        for(int i=0;i<methods.length;i++) {
	        	if (methods[i].getName().contains("getId") || methods[i].getName().contains("isLimitAdTrackingEnabled")) {
	        		counter=counter+1;
	        	}
	        }
	        
	        if (counter==2) {
	        	Log.d("HEI", "8300");
	        }
	        else {
	        	Log.d("HEI", "8400");
	        }
	        
	    } catch (Exception e) {
	    	Log.e("HEI", "8500");
	    }
	}

  @Override
  public void onResume() {

  }

  @Override
  public void onStart() {

  }
  
  @Override
  public boolean onActivityResult (int requestCode, int resultCode, Intent data) {
    return false;
  }

  @Override
  public void onStop() {

  }

  @Override
  public void onDestroy() {

  }
}
