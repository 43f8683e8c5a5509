/*
 * Starts a user-initiated sign-in on the UI thread with the auth and login flags set. If starting
 * throws, both flags are cleared and a failure is reported.
 */
package com.solsatra.GLSocialLib.GameAPI;

final class SignInTask
	implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = true;
			GameAPIAndroidGLSocialLib.sLoginRequestIsCalling = true;
			GameAPIAndroidGLSocialLib.GetGameHelper().beginUserInitiatedSignIn();
		}
		catch (Exception e)
		{
			GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = false;
			GameAPIAndroidGLSocialLib.sLoginRequestIsCalling = false;
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}
	}
}
