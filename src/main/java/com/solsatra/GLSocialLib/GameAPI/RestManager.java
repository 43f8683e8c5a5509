/*
 * Runs a REST request through a restWorker and relays the result to native code. A response goes
 * to nativeGameAPICompleteWithData, and an error is logged and sent to nativeGameAPIDidNotComplete
 * with a "Rest Error:" prefix. getRest stores the access token on this object before it starts the
 * worker.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.accounts.AccountManager;
import android.app.Activity;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftPUHM.R;

public class RestManager implements RestManagerListener
{
    private static final int IO_BUFFER_SIZE = 4 * 1024;
    private static final int RETRY_COUNT = 10;
    private static final String TAG =
            RestManager.class.getSimpleName();

    Activity mContext;
    private AccountManager mManager;
    String authToken = null;

    /**
     * Evaluated when the class loads, so GameAPIAndroidGLSocialLib.s_instance and its game
     * activity must exist by then, or class initialization fails.
     */
    private static final String CLIENT_ID =  GameAPIAndroidGLSocialLib.s_instance.getGameActivity().getString(R.string.game_api_app_id) + ".apps.googleusercontent.com";
    public static final String SIMPLE_SCOPE = "https://www.googleapis.com/auth/games https://www.googleapis.com/auth/plus.login"; 

    public RestManager(Activity context)
    {
        mContext = context;

    }
    
    public void getRest(String urlString,String accessToken) 
    {
    	authToken = accessToken;
        // The worker is given this object, which provides the two listener methods below.
        restWorker worker = new restWorker(this);
        worker.RunQuery(urlString);
    }

    @Override
    public void onRestError(String result) {
        ConsoleAndroidGLSocialLib.Log_Major_Error("Rest Error:" + result);
        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Rest Error:" + result);
    }

    @Override
    public void onRestResponse(String result) {
        GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(result, false, null);
    }
}
