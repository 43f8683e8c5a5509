/*
 * Every call first checks GameAPIAndroidGLSocialLib.GetGameHelper for a signed-in client; without
 * one it reports nativeGameAPIDidNotComplete at once. A score submit reports its outcome
 * asynchronously through the result callback, while the screens are started with
 * startActivityForResult on the game activity and report nothing here.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Lazily created singleton (the name's spelling is the callers'): submits scores and shows the
 * leaderboard screens, whose result comes back as request 1002.
 */
public class LeadearboardManager
{
    /**
     * Created on first getInstance; nothing guards concurrent first calls.
     */
    private static LeadearboardManager s_instance;

    private LeadearboardManager()
    {
    }

    public static LeadearboardManager getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new LeadearboardManager();
        }
        return s_instance;
    }

    public void submitScore(int score, String leaderboardId)
    {
        GameHelper helperinstance = GameAPIAndroidGLSocialLib.GetGameHelper();
        if (helperinstance != null && helperinstance.isSignedIn())
        {
            // The callback runs when the service answers and tells the native side exactly once,
            // complete or not, with the status text on failure.
            Games.Leaderboards.submitScoreImmediate(helperinstance.getApiClient(), leaderboardId, score)
                .setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>()
                {
                    public void onResult(Leaderboards.SubmitScoreResult result)
                    {
                        if (result.getStatus().isSuccess())
                        {
                            GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
                        }
                        else
                        {
                            ConsoleAndroidGLSocialLib.Log_Minor_Error("submitScore failed: " + result.getStatus());
                            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("submitScore failed: " + result.getStatus());
                        }
                    }
                });
        }
        else
        {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Client not connected");
        }
    }

    public void showAllLeadearboards()
    {
        GameHelper helperinstance = GameAPIAndroidGLSocialLib.GetGameHelper();
        if (helperinstance != null && helperinstance.isSignedIn())
        {
            // No completion is sent here; the screen's result returns through the activity's
            // onActivityResult.
            show(Games.Leaderboards.getAllLeaderboardsIntent(helperinstance.getApiClient()));
        }
        else
        {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
        }
    }

    public void ShowLeadearboard(String leaderboardId)
    {
        GameHelper helperinstance = GameAPIAndroidGLSocialLib.GetGameHelper();
        if (helperinstance != null && helperinstance.isSignedIn())
        {
            show(Games.Leaderboards.getLeaderboardIntent(helperinstance.getApiClient(), leaderboardId));
        }
        else
        {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
        }
    }

    private void show(android.content.Intent intent)
    {
        // Needs GameAPIAndroidGLSocialLib.s_instance already created, or this dereference throws.
        Activity currentActivity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
        currentActivity.startActivityForResult(intent, GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD);
    }
}
