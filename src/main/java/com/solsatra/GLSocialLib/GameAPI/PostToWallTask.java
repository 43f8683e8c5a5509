/*
 * Launches the wall-post share intent on the UI thread; its result returns to onActivityResult as
 * POST_ON_PAGE.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

final class PostToWallTask implements Runnable {
  final Intent shareIntent;

  PostToWallTask(Intent shareIntent) {
    this.shareIntent = shareIntent;
  }

  @Override
  public void run() {
    GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(this.shareIntent, GameAPIAndroidGLSocialLib.POST_ON_PAGE);
  }
}
