/*
 * Stand-in for Google Play Games' Players API: a(client) is getCurrentPlayerId, b(client)
 * getCurrentPlayer, both of the account signed in; like the service, they fail when none is.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.SignInService;

public final class Players
{
    Players()
    {
    }

    public String a(GoogleApiClient client)
    {
        return b(client).id;
    }

    public Player b(GoogleApiClient client)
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
