/*
 * Gives static clipboard copy and paste calls through the activity stored by init. init must run
 * first: CopyToClipboard uses that activity to post work to the UI thread, and PasteFromClipboard
 * reads the system clipboard through it. The text being copied travels to the UI thread through
 * the shared static clipboardText field.
 */
package com.solsatra.android.ANMP.GloftPUHM.PackageUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.plugins.ActivityPlugin;

public class ClipboardPlugin implements ActivityPlugin {
  static Activity activity = null;
  public static String clipboardText;
  
  @Override
  public void init(Activity activity, ViewGroup layout) {
    ClipboardPlugin.activity = activity;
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
  
  /**
   * Calling this before init leaves activity null and throws here. The text is stored in the
   * shared static field before the runnable is posted. A second call made before the runnable runs
   * overwrites that field.
   */
  public static void CopyToClipboard(String text) {
    clipboardText = text;
    activity.runOnUiThread(new CopyToClipboardRunnable());
  }
  
  /**
   * Only the first item of the primary clip is read. A missing clip, null text or a null activity
   * throws inside the try, and the method then returns the empty string.
   */
  public static String PasteFromClipboard() {
     String pasteData = "";
     try {
    	 ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
         ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
         pasteData = item.getText().toString();
     }
     catch(Exception e)
     {}
     
     return pasteData;
  }
}
