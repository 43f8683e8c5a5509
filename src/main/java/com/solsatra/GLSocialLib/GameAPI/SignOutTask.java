package com.solsatra.GLSocialLib.GameAPI;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

/**
 * Signs out on the UI thread. Success is reported as completion plus nativeSignInSucceeded(false).
 */
final class SignOutTask
	implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			// set authcallback to true to notice that is calling
			GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = true;
			// Completion is reported even when already disconnected, since signOut then only logs
			// and returns.
			GameAPIAndroidGLSocialLib.GetGameHelper().signOut();
			GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
			GameAPIAndroidGLSocialLib.nativeSignInSucceeded(false);
		}
		catch (Exception e)
		{
			// set authcallback to false because not any calling be done
			GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = false;
			ConsoleAndroidGLSocialLib.Log_Debug("Sign out Exception: " + e.toString());
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Sign out Exception: " + e.toString());
		}
	}
}
