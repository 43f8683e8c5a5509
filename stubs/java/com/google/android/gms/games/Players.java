/*
 * Stand-in for Google Play Games' Players API: a(client) is getCurrentPlayerId, b(client)
 * getCurrentPlayer, both of the account signed in.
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
        client.requireConnected(Games.API);
        Player player = SignInService.player();
        return player == null ? null : player.id;
    }

    public Player b(GoogleApiClient client)
    {
        client.requireConnected(Games.API);
        return SignInService.player();
    }
}
