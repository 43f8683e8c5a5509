/*
 * Stand-in for Google Play Games' Achievements API on the achievements the SignInService store
 * holds. Status codes are the service's: 0 ok, 3001 unknown id, 3002 not incremental, 3003 an
 * increment that unlocked the achievement.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.SignInService;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public final class Achievements
{
    public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    /**
     * Carries only the status; the library's result also gives the achievement's id through
     * getAchievementId.
     */
    public static final class UpdateAchievementResult
    {
        private final Status status;

        UpdateAchievementResult(int statusCode)
        {
            status = new Status(statusCode);
        }

        public Status getStatus()
        {
            return status;
        }
    }

    public Achievements()
    {
    }

    public Intent getAchievementsIntent(GoogleApiClient client)
    {
        client.requireConnected(Games.API);
        return new Intent(ACTION_VIEW);
    }

    public PendingResult<UpdateAchievementResult> revealImmediate(GoogleApiClient client, String id)
    {
        int[] state = find(client, id);
        if (state != null)
        {
            state[3] = 1;
        }
        return result(state == null ? 3001 : 0);
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id)
    {
        int[] state = find(client, id);
        if (state != null)
        {
            state[2] = 1;
            state[3] = 1;
        }
        return result(state == null ? 3001 : 0);
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int steps)
    {
        int[] state = find(client, id);
        if (state == null)
        {
            return result(3001);
        }
        if (state[0] == 0)
        {
            return result(3002);
        }
        boolean wasUnlocked = state[2] == 1;
        state[1] = Math.min(state[0], state[1] + steps);
        if (state[1] == state[0])
        {
            state[2] = 1;
            state[3] = 1;
        }
        return result(!wasUnlocked && state[2] == 1 ? 3003 : 0);
    }

    private static int[] find(GoogleApiClient client, String id)
    {
        client.requireConnected(Games.API);
        return SignInService.achievement(id);
    }

    private static PendingResult<UpdateAchievementResult> result(int statusCode)
    {
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(statusCode));
    }
}
