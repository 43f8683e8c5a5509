/*
 * Sets up the Play services helper on the UI thread for the clients chosen at init, starts it,
 * fetches the achievement and leaderboard managers, and builds a fresh +1 button. It marks init
 * and auth as pending before anything else, so a sign-in result that follows is reported through
 * the init branch of onSignInSucceeded or onSignInFailed.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.view.ViewGroup;

import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;

final class InitGameAPITask
	implements Runnable
{
	final boolean useClientGames;
	final boolean useClientPlus;

	InitGameAPITask(boolean useClientGames, boolean useClientPlus)
	{
		this.useClientGames = useClientGames;
		this.useClientPlus = useClientPlus;
	}

	@Override
	public void run()
	{
		// restart the status of the helper.
		GameHelper.mConnectOnStart = GameAPIAndroidGLSocialLib.nativeIsConnectOnStart();
		GameAPIAndroidGLSocialLib.sInitRequestIsCalling = true;
		GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = true;
		if (useClientGames)
		{
			Games.GamesOptions.Builder builder = Games.GamesOptions.builder();
			builder = builder.setShowConnectingPopup(true);
			GameAPIAndroidGLSocialLib.GetGameHelper().setGamesApiOptions(builder.build());
			// Bits are ORed in, so clients requested by an earlier init or by SetRequestedClients
			// stay requested.
			GameAPIAndroidGLSocialLib.mRequestedClients |= GameAPIAndroidGLSocialLib.CLIENT_GAMES;
		}
		if (useClientPlus)
		{
			Plus.PlusOptions.Builder builder;
			builder = new Plus.PlusOptions.Builder();
			GameAPIAndroidGLSocialLib.GetGameHelper().setPlusApiOptions(builder.build());
			GameAPIAndroidGLSocialLib.mRequestedClients |= GameAPIAndroidGLSocialLib.CLIENT_PLUS;
		}
		// setup receives the combined mask, not only the choices of this init.
		GameAPIAndroidGLSocialLib.GetGameHelper().setup(GameAPIAndroidGLSocialLib.s_instance, GameAPIAndroidGLSocialLib.mRequestedClients);
		GameAPIAndroidGLSocialLib.GetGameHelper().onStart(GameAPIAndroidGLSocialLib.mGameActivity);
		// refresh the current values
		GameAPIAndroidGLSocialLib.mAchievementManager = AchievementManager.getInstance();
		GameAPIAndroidGLSocialLib.mLeadearboardManager = LeadearboardManager.getInstance();
		// The button is recreated on every init; one shown by an earlier init is taken out of its
		// layout first, so no button is left that hide cannot remove.
		if (GameAPIAndroidGLSocialLib.mPlusOneButton != null && GameAPIAndroidGLSocialLib.mPlusOneButton.getParent() != null)
		{
			((ViewGroup) GameAPIAndroidGLSocialLib.mPlusOneButton.getParent()).removeView(GameAPIAndroidGLSocialLib.mPlusOneButton);
			GameAPIAndroidGLSocialLib.canViewOneButton = false;
		}
		// Built from the application context and not attached to any layout;
		// insideShowPlusOneButton adds it to sFrameLayout.
		GameAPIAndroidGLSocialLib.mPlusOneButton = new PlusOneButton(GameAPIAndroidGLSocialLib.mGameActivity.getApplicationContext());
		GameAPIAndroidGLSocialLib.mPlusOneButton.setAnnotation(2);
	}
}
