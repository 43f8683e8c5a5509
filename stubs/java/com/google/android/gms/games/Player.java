/*
 * Stand-in for Google Play Games' Player: b() is getDisplayName, c() hasIconImage, d()
 * getIconImageUri.
 */
package com.google.android.gms.games;

import android.net.Uri;

public final class Player
{
    final String id;
    private final String name;
    private final Uri icon;

    public Player(String id, String name, Uri icon)
    {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String b()
    {
        return name;
    }

    public boolean c()
    {
        return icon != null;
    }

    public Uri d()
    {
        return icon;
    }
}
