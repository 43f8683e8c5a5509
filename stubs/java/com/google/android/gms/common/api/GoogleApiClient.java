/*
 * Stand-in for Google Play services' GoogleApiClient (Play Games / Google+ sign-in): connects to
 * the account the SignInService store has signed in. Connection results arrive on the main
 * thread: connected, or failed with SIGN_IN_REQUIRED (resolution: the sign-in screen) while no
 * account is signed in, or with the services' own error while they are missing.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashSet;
import java.util.Set;

public final class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder
    {
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;
        private final Set<Api<?>> apis = new HashSet<Api<?>>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
        {
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public <O> Builder addApi(Api<O> api, O options)
        {
            // options are dropped.
            apis.add(api);
            return this;
        }

        public GoogleApiClient build()
        {
            // No check that an api was added; the Play services build throws
            // IllegalArgumentException when none was.
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private boolean connected = false;
    private boolean connecting = false;

    private GoogleApiClient(Builder builder)
    {
        this.builder = builder;
    }

    public void connect()
    {
        if (connected || connecting)
        {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!connecting)
                {
                    return; // disconnected meanwhile
                }
                connecting = false;
                int available = SignInService.availability;
                if (available != ConnectionResult.SUCCESS)
                {
                    Intent install = available == ConnectionResult.SERVICE_MISSING
                            || available == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                            ? new Intent(SignInService.ACTION_INSTALL) : null;
                    builder.failedListener.onConnectionFailed(new ConnectionResult(available, install));
                }
                else if (SignInService.account == null)
                {
                    builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            new Intent(SignInService.ACTION_SIGN_IN)));
                }
                else
                {
                    connected = true;
                    // onConnectionSuspended is never called by this stub.
                    builder.callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect()
    {
        connected = false;
        connecting = false;
    }

    public boolean isConnected()
    {
        return connected;
    }

    /** Stands in for GoogleAuthUtil.getToken: the OAuth token of the connected account. */
    public String getAccessToken(String scope)
    {
        requireConnected(null);
        return SignInService.token;
    }

    /** What every service call checks first: connected, and built with that api (null: any). */
    public void requireConnected(Api<?> api)
    {
        if (!connected)
        {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        if (api != null && !builder.apis.contains(api))
        {
            throw new IllegalStateException("GoogleApiClient is not configured to use " + api);
        }
    }
}
