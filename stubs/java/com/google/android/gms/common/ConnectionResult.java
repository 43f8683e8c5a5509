/*
 * Stand-in for Google Play services' ConnectionResult (the Play Games / Google+ sign-in service):
 * the outcome of a GoogleApiClient connection. A resolvable result holds the screen (sign-in or
 * services install) that the caller starts for a result.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public final class ConnectionResult
{
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution)
    {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public boolean hasResolution()
    {
        return resolution != null;
    }

    /** Starts the resolution screen; its result comes back to the activity with requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode)
    {
        if (resolution == null)
        {
            throw new IllegalStateException("no resolution for error " + errorCode);
        }
        // Started here as an Intent; Play services starts a PendingIntent and may throw
        // IntentSender.SendIntentException.
        activity.startActivityForResult(resolution, requestCode);
    }

    @Override
    public String toString()
    {
        return "ConnectionResult{statusCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
