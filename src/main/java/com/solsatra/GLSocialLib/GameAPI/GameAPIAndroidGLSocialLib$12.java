package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

/**
 * Launches the game-request share. Unlike $11, a launch exception here is not caught.
 */
final class GameAPIAndroidGLSocialLib$12 implements Runnable {
  final Intent shareIntent;

  GameAPIAndroidGLSocialLib$12(Intent paramIntent) {
    this.shareIntent = paramIntent;
  }

  @Override
  public void run() {
    GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(this.shareIntent, 1004);
  }
}
