/*
 * Stand-in for Google Play Games' Player: an id, a display name and an optional icon image.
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

    public String getDisplayName()
    {
        return name;
    }

    public boolean hasIconImage()
    {
        return icon != null;
    }

    public Uri getIconImageUri()
    {
        return icon;
    }
}
