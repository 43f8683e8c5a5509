package com.solsatra.GLSocialLib.GameAPI;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

/**
 * Hides the +1 button only if it is shown. It clears the flag so that the resume refresh in $6
 * stops.
 */
final class GameAPIAndroidGLSocialLib$5
	implements Runnable
{
	@Override
	public void run() {
		if ((GameAPIAndroidGLSocialLib.mHelper != null) && (GameAPIAndroidGLSocialLib.canViewOneButton)) {
			ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib HidePlusOneButton");
			GameAPIAndroidGLSocialLib.canViewOneButton = false;
			GameAPIAndroidGLSocialLib.sFrameLayout.removeView(GameAPIAndroidGLSocialLib.mPlusOneButton);
		}
	}
}
