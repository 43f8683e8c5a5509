/*
 * Stand-in for Google Play Games' Players API: the current player is the account signed in;
 * like the service, the calls fail when none is.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.SignInService;

public final class Players
{
    Players()
    {
    }

    public String getCurrentPlayerId(GoogleApiClient client)
    {
        return getCurrentPlayer(client).id;
    }

    public Player getCurrentPlayer(GoogleApiClient client)
    {
        client.requireConnected(Games.API);
        Player player = SignInService.player();
        if (player == null)
        {
            throw new SecurityException("Not signed in when calling API");
        }
        return player;
    }
}
