package com.solsatra.GLSocialLib.GameAPI;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

/**
 * Hides the +1 button only if it is shown. It clears the flag so that the resume refresh in ResumeTask
 * stops.
 */
final class HidePlusOneButtonTask
	implements Runnable
{
	@Override
	public void run() {
		// Calling this when the button is already hidden, or before mHelper exists, does nothing.
		if ((GameAPIAndroidGLSocialLib.mHelper != null) && (GameAPIAndroidGLSocialLib.canViewOneButton)) {
			ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib HidePlusOneButton");
			GameAPIAndroidGLSocialLib.canViewOneButton = false;
			GameAPIAndroidGLSocialLib.sFrameLayout.removeView(GameAPIAndroidGLSocialLib.mPlusOneButton);
		}
	}
}
