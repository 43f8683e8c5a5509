/*
 * Runs the resume checks on the UI thread. It initializes a shown +1 button again, finishes a
 * login that was waiting on a Play services install, or, when signed in, probes the current
 * player. A probe that throws is handled as a lost games session: it signs out, resets the games
 * client and tells native code the user is logged out.
 */
package com.solsatra.GLSocialLib.GameAPI;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

class ResumeTask implements Runnable {
    final GameAPIAndroidGLSocialLib gameAPI;

    ResumeTask(GameAPIAndroidGLSocialLib gameAPI) {
        this.gameAPI = gameAPI;
    }

    @Override
    public void run() {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: onResume");

        if (GameAPIAndroidGLSocialLib.mHelper == null) {
            ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
        }

        if ((GameAPIAndroidGLSocialLib.canViewOneButton) && (GameAPIAndroidGLSocialLib.mHelper != null)
                && (GameAPIAndroidGLSocialLib.mHelper.isSignedIn())) {
            // Initializes the button again with the link and listener stored by
            // insideShowPlusOneButton.
            GameAPIAndroidGLSocialLib.mPlusOneButton.initialize(GameAPIAndroidGLSocialLib.sOneButtonLink,
                    GameAPIAndroidGLSocialLib.sPlusOneListener);
        }

        // returning from the installation of the Google Play services
        if ((GameAPIAndroidGLSocialLib.sLoginRequestIsCalling) && (GameAPIAndroidGLSocialLib.mHelper.mInstalling)) {
            // The install flag is cleared first so that a later resume does not handle the install
            // again.
            GameAPIAndroidGLSocialLib.mHelper.mInstalling = false;
            // When services are still unavailable, the callbacks are fired directly instead of
            // connecting.
            if (GameAPIAndroidGLSocialLib.GetGameHelper().isGooglePlayServicesAvailable() != ConnectionResult.SUCCESS)
            {
                if (GameAPIAndroidGLSocialLib.IsLoggedIn()) {
                    gameAPI.onSignInSucceeded();
                } else {
                    gameAPI.onSignInFailed();
                }
            }else {
                GameAPIAndroidGLSocialLib.ConnectToService();
            }
        } else if (GameAPIAndroidGLSocialLib.IsLoggedIn())
        {
            try
            {
                if ((GameAPIAndroidGLSocialLib.mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0) {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: onResume - check the player step 4");

                    // The returned id is not used; the call only checks that the games session
                    // still answers, and a throw leads to the catch.
                    Games.Players.getCurrentPlayerId(GameAPIAndroidGLSocialLib.GetGameHelper().getApiClient());
                }
            } catch (Exception e) {
                GameAPIAndroidGLSocialLib.GetGameHelper().removeClient(GameAPIAndroidGLSocialLib.CLIENT_GAMES);

                GameAPIAndroidGLSocialLib.DisconnectFromService();

                GameAPIAndroidGLSocialLib.GetGameHelper().addClient(GameAPIAndroidGLSocialLib.CLIENT_GAMES);
                // A logout goes to native code only when the last activity result came from the
                // leaderboard screen, and the code is reset to -1 either way.
                if (gameAPI.mRequestCodeReturn == GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD) {
                    GameAPIAndroidGLSocialLib.nativeGPGSLogout();
                }
                gameAPI.mRequestCodeReturn = -1;
                GameAPIAndroidGLSocialLib.nativeGameAPINotifyAuthChanges(false, "");
            }
        }
    }
}
