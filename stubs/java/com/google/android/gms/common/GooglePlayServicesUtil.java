/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: whether the services app is usable
 * on this device (ConnectionResult.SUCCESS or the error code), as the sign-in service's store says.
 */
package com.google.android.gms.common;

import android.content.Context;

import com.google.android.gms.common.api.SignInService;

public final class GooglePlayServicesUtil
{
    private GooglePlayServicesUtil()
    {
    }

    public static int isGooglePlayServicesAvailable(Context context)
    {
        // context is ignored.
        return SignInService.availability;
    }
}
