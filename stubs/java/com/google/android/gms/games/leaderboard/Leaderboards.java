/*
 * Stand-in for Google Play Games' Leaderboards API on the leaderboards the SignInService store
 * holds: the leaderboard screens and score submission (status 0, or 1 for an unknown id).
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.SignInService;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.List;

public final class Leaderboards
{
    public static final String ACTION_VIEW_ALL = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    /**
     * Carries only the status; the library's result also gives the submission's score data through
     * getScoreData.
     */
    public static final class SubmitScoreResult
    {
        private final Status status;

        SubmitScoreResult(int statusCode)
        {
            status = new Status(statusCode);
        }

        public Status getStatus()
        {
            return status;
        }
    }

    public Leaderboards()
    {
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client)
    {
        client.requireConnected(Games.API);
        return new Intent(ACTION_VIEW_ALL);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
    {
        client.requireConnected(Games.API);
        return new Intent(ACTION_VIEW).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score)
    {
        client.requireConnected(Games.API);
        List<Long> scores = SignInService.scores(leaderboardId);
        if (scores != null)
        {
            // Every submitted score is appended, lower ones too, whereas the service keeps only
            // each player's best score on a leaderboard.
            scores.add(score);
        }
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(scores == null ? 1 : 0));
    }
}
