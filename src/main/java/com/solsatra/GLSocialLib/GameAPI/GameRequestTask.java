package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

/**
 * Launches the game-request share. Unlike PostPhotoTask, a launch exception here is not caught.
 */
final class GameRequestTask implements Runnable {
  final Intent shareIntent;

  GameRequestTask(Intent shareIntent) {
    this.shareIntent = shareIntent;
  }

  @Override
  public void run() {
    // Its result comes back under POST_ON_PAGE, the same request code the other share tasks use.
    GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(this.shareIntent, GameAPIAndroidGLSocialLib.POST_ON_PAGE);
  }
}
