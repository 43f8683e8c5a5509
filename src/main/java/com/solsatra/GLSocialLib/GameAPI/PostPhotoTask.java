/*
 * Launches the photo share intent for a POST_ON_PAGE result; a launch that throws is reported to
 * native code as not completed.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

final class PostPhotoTask implements Runnable {
  final Intent shareIntent;

  PostPhotoTask(Intent shareIntent) {
    this.shareIntent = shareIntent;
  }

  @Override
  public void run() {
    try {
      GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(this.shareIntent, GameAPIAndroidGLSocialLib.POST_ON_PAGE);
      return;
    }
    catch (Exception e) {
      GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("startActivity failed! exception: " + e.toString());
    }
  }
}
