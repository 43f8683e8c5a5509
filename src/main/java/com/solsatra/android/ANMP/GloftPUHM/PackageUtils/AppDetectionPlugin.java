/*
 * Hands the host activity to AppDetection.init once, when the plugin is initialised, and does
 * nothing in any later lifecycle callback. onActivityResult always returns false, so this plugin
 * never claims an activity result.
 */
package com.solsatra.android.ANMP.GloftPUHM.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftPUHM.AppDetection;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.plugins.ActivityPlugin;

public class AppDetectionPlugin implements ActivityPlugin {
  private static Activity activity = null;
  
  @Override
  public void init(Activity activity, ViewGroup layout) {
    AppDetection.init(activity);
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
