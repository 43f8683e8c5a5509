/*
 * Moves the shown +1 button to new left and top margins on the UI thread, only while signed in. If
 * the button is not in the layout yet, the lookup or update throws and the error is only logged.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.widget.RelativeLayout;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

final class MovePlusOneButtonTask implements Runnable {
  final int left;
  final int top;

  MovePlusOneButtonTask(int left, int top) {
    this.left = left;
    this.top = top;
  }

  @Override
  public void run() {
    try {
      if ((GameAPIAndroidGLSocialLib.mHelper != null) && (GameAPIAndroidGLSocialLib.mHelper.isSignedIn()))
      {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) GameAPIAndroidGLSocialLib.mPlusOneButton.getLayoutParams();
        layoutParams.leftMargin = this.left;
        layoutParams.topMargin = this.top;
        GameAPIAndroidGLSocialLib.sFrameLayout.updateViewLayout(GameAPIAndroidGLSocialLib.mPlusOneButton, layoutParams);
        return;
      }
    } catch (Exception e) {
      ConsoleAndroidGLSocialLib.Log_Debug("SetPlusOneButtonPosition: ERROR " + e.toString());
    }
  }
}
