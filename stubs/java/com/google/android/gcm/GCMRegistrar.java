/*
 * Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar (not served by any
 * registry): only the member the app calls.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar
{
    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar()
    {
    }

    /** Whether the app's server was told of this device's registration (stored by the library). */
    public static boolean isRegisteredOnServer(Context context)
    {
        // The flag's expiry time is not checked here.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(PROPERTY_ON_SERVER, false);
    }
}
