/*
 * Wraps the Google Play Games achievement calls behind one lazily created instance and reports
 * every outcome to native code through GameAPIAndroidGLSocialLib. Increment, unlock and reveal
 * each check that a game helper exists and is signed in, send the request, and pass the returned
 * status code to onAchievementUpdated, which reports either success or failure with a message.
 * Without a signed-in helper they report failure at once and send nothing. Showing the list starts
 * an activity whose result returns through the activity-result path under REQUEST_ACHIEVEMENTS.
 * Reset goes over REST through a RestManager that is built on first use and kept.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Context;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

public class AchievementManager 
{
	// A field, not a constant, so that a test can point the reset at a server of its own.
	static String GAME_API_RESET_ACHIEVEMENTS = "https://www.googleapis.com/games/v1management/achievements/reset";
	/**
	 * Created on the first resetAchievement call from the Context passed at that time, then
	 * reused, so contexts passed to later resets are ignored.
	 */
	private RestManager mAsyncTask;
	private static AchievementManager s_instance;
	
	private AchievementManager()
	{
	}
	
	/**
	 * Builds the instance on the first call and returns that same object afterwards; the private
	 * constructor stops other code from making more.
	 */
	public static AchievementManager getInstance()
	{

        if (s_instance == null)
        {
        	s_instance = new AchievementManager();
        }
        return s_instance;
	}
	
    /**
     * Handles the status of an achievement update and reports the outcome
     * to the native side.
     *
     * @param status The status from the achievement update operation.
     */
	final void onAchievementUpdated(int status)
	{
		// An empty message marks success: only the success case leaves it empty, so the check
		// after the switch sends the failure callback for every other status.
		String errorMsg = "";
        switch (status) {
            case 1:{
                errorMsg =  "onAchievementUpdated: Unexpected error occurred in the service.";
                ConsoleAndroidGLSocialLib.Log_Minor_Error(errorMsg);
                break;
            }
            case 2: {
                errorMsg =  "onAchievementUpdated: GamesClient needs to reconnect to the service to access this data.";
                ConsoleAndroidGLSocialLib.Log_Minor_Error(errorMsg);
                break;
            }
            case 3: {
                errorMsg =  "onAchievementUpdated: The device was unable to retrieve the latest data" +
                        " from the network, but has some data cached locally.";
                ConsoleAndroidGLSocialLib.Log_Minor_Error(errorMsg);
                break;
            }
            case 4: {
                errorMsg =  "onAchievementUpdated: The device was unable to retrieve any data" +
                        " from the network and has no data cached locally." ;
                ConsoleAndroidGLSocialLib.Log_Minor_Error(errorMsg);
                break;
            }
            // Status codes 0 and 5 are the only ones that call nativeGameAPIComplete; any other
            // code, even 3003 (already unlocked), reaches native code as a failure.
            case 0:
            case 5:{
            	ConsoleAndroidGLSocialLib.Log_Debug("onAchievementUpdated: Success");
                GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
                break;
            }
            case 7: {
            	errorMsg =  "onAchievementUpdated: The game is not licensed to the user" ;
                ConsoleAndroidGLSocialLib.Log_Minor_Error(errorMsg);
                break;
            }
            case 3000: {
            	errorMsg =  "onAchievementUpdated: Call to unlock achievement failed.";
                ConsoleAndroidGLSocialLib.Log_Minor_Error(errorMsg);
                break;
            }
            case 3002: {
            	errorMsg =  "onAchievementUpdated: Achievement failed to increment since it is not an incremental achievement.";
                ConsoleAndroidGLSocialLib.Log_Minor_Error(errorMsg);
                break;
            }
            case 3001: {
            	errorMsg =  "onAchievementUpdated: Achievement failed to update because could not find the achievement to update.";
                ConsoleAndroidGLSocialLib.Log_Minor_Error(errorMsg);
                break;
            }
            case 3003: {
            	errorMsg =  "onAchievementUpdated: Achievement was already unlocked.";
                ConsoleAndroidGLSocialLib.Log_Minor_Error(errorMsg);
                break;
            }
            default: {
            	// Codes without a case still fail, with the number appended directly, e.g. status
            	// 6 gives "onAchievementsUpdated: other error.6".
            	errorMsg = "onAchievementsUpdated: other error." + Integer.toString(status);
                ConsoleAndroidGLSocialLib.Log_Minor_Error(errorMsg);
                break;
            }

        }
        // Each case has already logged its own message; this step sends the single failure
        // callback, so every status ends in exactly one native callback.
        if (!errorMsg.isEmpty())
        {
        	GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(errorMsg);
            ConsoleAndroidGLSocialLib.Log_Verbose("onAchievementUpdated: Failed");
        }
	}
	
    /**
     * Increments the progress of an incremental achievement by {@code numsteps}.
     *
     * @param achievementId The ID of the incremental achievement to increment.
     * @param numsteps The number of steps to increment the achievement towards its goal.
     */
	public void incrementAchievement(String achievementId, int numsteps)
    {
        GameHelper helperinstance = GameAPIAndroidGLSocialLib.GetGameHelper();
		// Without a helper or a sign-in, native code gets "Client not connected" and no status
		// callback follows, because no request is sent.
		if (helperinstance != null && helperinstance.isSignedIn())
		{
			Games.Achievements.incrementImmediate(
					helperinstance.getApiClient(),
					achievementId,
					numsteps).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>()
						    {
							    public void onResult(Achievements.UpdateAchievementResult result)
							    {
							    	// The outcome reaches native code only through this callback,
							    	// via the shared status handler.
							    	onAchievementUpdated(result.getStatus().getStatusCode());
							    }
						    });
		}
		else
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Client not connected");
		}
    }

    /**
     * Resets the player's achievements through the Games management REST API.
     * 
     * @param achievementId Not used by the request.
     */
    public void resetAchievement(String achievementId, Context context)
    {
    	if (mAsyncTask == null)
        {
	    	// The Context is cast to Activity, so passing any other kind of Context throws
	    	// ClassCastException on the first reset.
	    	mAsyncTask = new RestManager((Activity)context);
        }
    	ConsoleAndroidGLSocialLib.Log_Debug("AchievementManager: resetAchievement");
    	// The result comes back through RestManager's listener methods rather than through
    	// onAchievementUpdated.
    	mAsyncTask.getRest(GAME_API_RESET_ACHIEVEMENTS,GameAPIAndroidGLSocialLib.GetAccessToken());
    }
    
    /**
     * Unlocks the achievement on the server.
     *
     * @param achievementId The ID of the achievement to unlock.
     */
	public void unlockAchievement(String achievementId)
    {
        GameHelper helperinstance = GameAPIAndroidGLSocialLib.GetGameHelper();
		if (helperinstance != null && helperinstance.isSignedIn())
		{
			// Same flow as increment: the status of the unlock goes to onAchievementUpdated.
			Games.Achievements.unlockImmediate(helperinstance.getApiClient(), achievementId)
				.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>()
				{
					public void onResult(Achievements.UpdateAchievementResult result)
					{
						onAchievementUpdated(result.getStatus().getStatusCode());
					}
				});
		}
		else
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Client not connected");
		}

    }

    /**
     * Show a view of achievements.
     * After the user is finished interacting with the view responds with a
     * callback to onActivityResult
     *
     */
	public void showAchievements()
    {
        GameHelper helperinstance = GameAPIAndroidGLSocialLib.GetGameHelper();
		if (helperinstance != null && helperinstance.isSignedIn())
		{
			// The activity comes from the GameAPIAndroidGLSocialLib instance; REQUEST_ACHIEVEMENTS
			// is the code SocialPlugin matches to hand the result back to the Games library when
			// the view closes.
			Activity currentActivity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
			if (currentActivity != null)
			{
				currentActivity.startActivityForResult(Games.Achievements
						.getAchievementsIntent(helperinstance.getApiClient()), GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS);
			}
			else
			{
				// With no activity, nothing is started; native code gets the failure and a major
				// error is logged.
				GameAPIAndroidGLSocialLib
						.nativeGameAPIDidNotComplete("Achievements cannot be shown because there is no initialized activity!");

				ConsoleAndroidGLSocialLib
						.Log_Major_Error("Achievements cannot be shown because there is no initialized activity!");

            }
		}
		else
		{
			// This branch reports "No Game Client connected" rather than the "Client not
			// connected" used by the other calls.
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
		}
    }

    /**
     * Reveal the given achievement on the server.
     *
     * @param achievementId The ID of the achievement to reveal.
     */
	public void revealAchievement(String achievementId)
    {
        GameHelper helperinstance = GameAPIAndroidGLSocialLib.GetGameHelper();
		if (helperinstance != null && helperinstance.isSignedIn())
		{
			// Same flow as unlock, with the reveal status passed to onAchievementUpdated.
			Games.Achievements.revealImmediate(
					helperinstance.getApiClient(), achievementId).setResultCallback(
					new ResultCallback<Achievements.UpdateAchievementResult>()
					{
						public void onResult(
								Achievements.UpdateAchievementResult result)
						{
							onAchievementUpdated(result.getStatus().getStatusCode());
						}
					});
		}
		else
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Client not connected");
		}
    }

}
