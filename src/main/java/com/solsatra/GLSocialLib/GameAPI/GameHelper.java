/*
 * setup builds the client; an attempt opens with onStart or beginUserInitiatedSignIn and closes
 * when onConnected, onConnectionFailed or onActivityResult reach notifyListener, which clears
 * mAttempting so the listener hears from each attempt at most once. A failure during a user
 * sign-in that has a resolution launches the service's screen on mActivity; its result only
 * arrives if the activity forwards onActivityResult here. setup must come before onStart,
 * beginUserInitiatedSignIn or getApiClient, which throw otherwise. mConnectOnStart and mToken are
 * static, so they outlive and are shared by helper instances.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;

/**
 * Keeps the Play Games / Google+ client of the game activity and runs its sign-in: a silent
 * connect on start (when mConnectOnStart), the user-initiated sign-in with the service's
 * resolution screen (request 9001), and the sign-out. Every attempt (onStart or
 * beginUserInitiatedSignIn) ends in exactly one listener call.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Called only from notifyListener, so only while an attempt is open.
     */
    public interface GameHelperListener
    {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Why a sign-in gave up: the service's error code and the resolution screen's result. */
    public static class SignInFailureReason
    {
        /**
         * Marks a failure that never reached the resolution screen; toString then leaves the
         * activity result out.
         */
        public static final int NO_ACTIVITY_RESULT_CODE = -100;

        final int mServiceErrorCode;
        final int mActivityResultCode;

        SignInFailureReason(int serviceErrorCode, int activityResultCode)
        {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        @Override
        public String toString()
        {
            // E.g. (4, NO_ACTIVITY_RESULT_CODE) prints "SignInFailureReason(serviceErrorCode:4)",
            // and (4, 1) prints "SignInFailureReason(serviceErrorCode:4,activityResultCode:1)".
            return "SignInFailureReason(serviceErrorCode:" + mServiceErrorCode
                    + (mActivityResultCode == NO_ACTIVITY_RESULT_CODE ? ")" : ",activityResultCode:" + mActivityResultCode + ")");
        }
    }

    /**
     * Shared with GameAPIAndroidGLSocialLib so onActivityResult can tell resolution results from
     * other screens' results.
     */
    static final int RC_RESOLVE = GameAPIAndroidGLSocialLib.FAILED_SIGN_IN;

    /** Whether onStart signs in silently; the game sets it from the engine before each init. */
    public static boolean mConnectOnStart = true;
    /** The access token of the signed-in account, null while signed out. */
    public static String mToken = null;
    /** Set while the resolution screen installs or updates the services: the resume check ends that sign-in. */
    public boolean mInstalling = false;

    private Activity mActivity;
    private GameHelperListener mListener = null;
    /**
     * Bitmask of GameAPIAndroidGLSocialLib.CLIENT_GAMES and CLIENT_PLUS; decides which APIs the
     * client gets and which signOut undoes.
     */
    private int mRequestedClients = 0;
    private Games.GamesOptions mGamesApiOptions = Games.GamesOptions.builder().build();
    private Plus.PlusOptions mPlusApiOptions = new Plus.PlusOptions.Builder().build();
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * The mask the current client was built with; -1 matches no mask, so the first setup always
     * builds.
     */
    private int mClientBuiltFor = -1;

    /**
     * True from the start of an attempt until notifyListener closes it; callbacks arriving while
     * false notify nobody.
     */
    private boolean mAttempting = false;
    /**
     * Decides whether onConnectionFailed may show the resolution screen.
     */
    private boolean mUserInitiatedSignIn = false;
    /**
     * True only between startResolutionForResult and its onActivityResult.
     */
    private boolean mExpectingResolution = false;
    /**
     * The last failed connect, kept so a later user sign-in can resolve it without connecting
     * again.
     */
    private ConnectionResult mConnectionResult = null;
    private SignInFailureReason mSignInFailureReason = null;

    public GameHelper(Activity activity)
    {
        mActivity = activity;
    }

    public void setGamesApiOptions(Games.GamesOptions options)
    {
        mGamesApiOptions = options;
    }

    public void setPlusApiOptions(Plus.PlusOptions options)
    {
        mPlusApiOptions = options;
    }

    /** May run again (every InitGameAPI): the client is rebuilt only when the clients changed. */
    public void setup(GameHelperListener listener, int clientMask)
    {
        mListener = listener;
        mRequestedClients = clientMask;
        // E.g. setup with the same mask twice keeps the client and its connection; a different
        // mask disconnects it and builds anew.
        if (mGoogleApiClient == null || mClientBuiltFor != mRequestedClients)
        {
            buildClient();
        }
    }

    private void buildClient()
    {
        if (mGoogleApiClient != null)
        {
            // Both clients would report to this helper's callbacks, so the old one is disconnected
            // before it is replaced.
            mGoogleApiClient.disconnect();
        }
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
        if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0)
        {
            builder.addApi(Games.API, mGamesApiOptions);
        }
        if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_PLUS) != 0)
        {
            builder.addApi(Plus.API, mPlusApiOptions);
        }
        mGoogleApiClient = builder.build();
        mClientBuiltFor = mRequestedClients;
        // A failure of the old client is not to be resolved for the new one.
        mConnectionResult = null;
    }

    public void onStart(Activity activity)
    {
        // Stored again because the activity may be recreated; resolution screens start on this
        // one.
        mActivity = activity;
        getApiClient();
        mAttempting = true;
        // Start-up attempts are silent: a failure shows no screen.
        mUserInitiatedSignIn = false;
        if (mGoogleApiClient.isConnected())
        {
            notifyListener(true);
        }
        else if (mConnectOnStart)
        {
            ConsoleAndroidGLSocialLib.Log_Debug("GameHelper: connecting on start");
            mGoogleApiClient.connect();
        }
        else
        {
            // mConnectOnStart is false after a sign-out, cancel or give-up, so start-up reports
            // failure without connecting.
            notifyListener(false);
        }
    }

    public boolean isSignedIn()
    {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public GoogleApiClient getApiClient()
    {
        if (mGoogleApiClient == null)
        {
            throw new IllegalStateException("No GoogleApiClient. Did you call setup()?");
        }
        return mGoogleApiClient;
    }

    public void beginUserInitiatedSignIn()
    {
        getApiClient();
        mAttempting = true;
        // Set so the next onStart reconnects silently after this explicit request.
        mConnectOnStart = true;
        if (mGoogleApiClient.isConnected())
        {
            notifyListener(true);
            return;
        }
        if (mExpectingResolution)
        {
            // the sign-in screen is up: its result ends this attempt
            return;
        }
        mUserInitiatedSignIn = true;
        mSignInFailureReason = null;
        // Reusing the stored failure goes straight to its resolution screen instead of failing
        // once more.
        if (mConnectionResult != null)
        {
            resolveConnectionResult();
        }
        else
        {
            mGoogleApiClient.connect();
        }
    }

    public void signOut()
    {
        // Cleared even when already disconnected.
        mToken = null;
        if (!isSignedIn())
        {
            ConsoleAndroidGLSocialLib.Log_Debug("GameHelper: signOut while disconnected, ignored");
            return;
        }
        // Each API is signed out only if it was requested, and before disconnect, since these
        // calls need the connected client.
        if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_PLUS) != 0)
        {
            Plus.clearDefaultAccount(mGoogleApiClient);
        }
        if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0)
        {
            Games.signOut(mGoogleApiClient);
        }
        // Keeps the next onStart from silently signing back in.
        mConnectOnStart = false;
        mGoogleApiClient.disconnect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        // Results of other request codes, such as the leaderboard screens, and results nobody is
        // waiting for are ignored.
        if (requestCode != RC_RESOLVE || !mExpectingResolution)
        {
            return;
        }
        mExpectingResolution = false;
        if (mInstalling)
        {
            // the resume check finishes the sign-in once the services are back
            mAttempting = false;
            mConnectionResult = null;
            return;
        }
        // The new connect ends the attempt through onConnected or onConnectionFailed;
        // mUserInitiatedSignIn is still true, so a new failure resolves again.
        if (responseCode == Activity.RESULT_OK || responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
        {
            mGoogleApiClient.connect();
        }
        else if (responseCode == Activity.RESULT_CANCELED)
        {
            // The user backed out: no more silent sign-ins until beginUserInitiatedSignIn.
            mConnectOnStart = false;
            notifyListener(false);
        }
        else
        {
            // mConnectionResult is the failure that resolveConnectionResult started the screen
            // for.
            giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), responseCode));
        }
    }

    public boolean hasSignInError()
    {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError()
    {
        return mSignInFailureReason;
    }

    public int isGooglePlayServicesAvailable()
    {
        // Returns a ConnectionResult status code, ConnectionResult.SUCCESS when the services are
        // usable.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
    }

    /** Drops a client from the requested ones; the current client stays until addClient rebuilds it. */
    public void removeClient(int client)
    {
        // signOut reads this mask, so a removed API is not signed out; setup overwrites the mask.
        mRequestedClients &= ~client;
    }

    /** Adds a client and builds a fresh, disconnected client for the next sign-in. */
    public void addClient(int client)
    {
        mRequestedClients |= client;
        buildClient();
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        mConnectionResult = null;
        mSignInFailureReason = null;
        // Read before notifying so the listener already sees the token.
        mToken = mGoogleApiClient.getAccessToken(RestManager.SIMPLE_SCOPE);
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
        // With no attempt open, the next onConnected only refreshes mToken, as notifyListener
        // returns early.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        mConnectionResult = result;
        // Silent failures: with a resolution the result is kept for a later user sign-in and
        // auto-connect stays on; without one giveUp records it and turns auto-connect off.
        if (!mUserInitiatedSignIn)
        {
            // a silent sign-in shows no screen
            if (result.hasResolution())
            {
                notifyListener(false);
            }
            else
            {
                giveUp(new SignInFailureReason(result.getErrorCode(), SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
            }
            return;
        }
        resolveConnectionResult();
    }

    private void resolveConnectionResult()
    {
        if (!mConnectionResult.hasResolution())
        {
            giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
            return;
        }
        int error = mConnectionResult.getErrorCode();
        // A missing or outdated service is installed through this screen; onActivityResult then
        // leaves the ending to the resume check.
        mInstalling = error == ConnectionResult.SERVICE_MISSING || error == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        // Set before launching so the returning result is accepted.
        mExpectingResolution = true;
        mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
    }

    private void giveUp(SignInFailureReason reason)
    {
        mSignInFailureReason = reason;
        // So a failing silent sign-in is not retried on every start.
        mConnectOnStart = false;
        ConsoleAndroidGLSocialLib.Log_Minor_Error("GameHelper: sign-in failed, " + reason);
        notifyListener(false);
    }

    private void notifyListener(boolean success)
    {
        // A second outcome for the same attempt is dropped.
        if (!mAttempting)
        {
            return;
        }
        mAttempting = false;
        mUserInitiatedSignIn = false;
        if (mListener != null)
        {
            if (success)
            {
                mListener.onSignInSucceeded();
            }
            else
            {
                mListener.onSignInFailed();
            }
        }
    }
}
