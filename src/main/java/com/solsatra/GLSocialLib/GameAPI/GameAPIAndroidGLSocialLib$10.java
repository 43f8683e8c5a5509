package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

/**
 * Launches the Google+ share intent. Any exception from startActivityForResult is not caught here.
 */
final class GameAPIAndroidGLSocialLib$10 implements Runnable {
  final Intent shareIntent;

  GameAPIAndroidGLSocialLib$10(Intent paramIntent) {
    this.shareIntent = paramIntent;
  }

  @Override
  public void run() {
    GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(this.shareIntent, 1004);
  }
}
