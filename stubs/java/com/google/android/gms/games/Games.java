/*
 * Stand-in for Google Play Games' Games entry class: its APIs, options and sign-out.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.SignInService;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games
{
    public static final Api<GamesOptions> API = new Api<GamesOptions>("Games.API");
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games()
    {
    }

    /** Signs the player out of Play Games: the service forgets the account. */
    public static void signOut(GoogleApiClient client)
    {
        // Forgets the account at once and returns nothing; Play Games' signOut returns a
        // PendingResult<Status>.
        client.requireConnected(API);
        SignInService.signOut();
    }

    public static final class GamesOptions
    {
        private GamesOptions()
        {
        }

        public static Builder builder()
        {
            return new Builder();
        }

        public static final class Builder
        {
            /** The stand-in shows no connecting popup. */
            public Builder setShowConnectingPopup(boolean show)
            {
                return this;
            }

            public GamesOptions build()
            {
                return new GamesOptions();
            }
        }
    }
}
