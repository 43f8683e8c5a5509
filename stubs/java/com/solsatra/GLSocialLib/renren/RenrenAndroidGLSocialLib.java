/*
 * Stand-in for the game's Renren wrapper over the Renren sign-in SDK (neither is in this project): it takes
 * the game activity and the result of the SDK's sign-in screen (request 1), which it records
 * as the sign-in's last result.
 */
package com.solsatra.GLSocialLib.renren;

import android.app.Activity;
import android.content.Intent;

public class RenrenAndroidGLSocialLib
{
    /** "requestCode:resultCode" of the last sign-in screen result, null before one. */
    public static String lastResult = null;

    public RenrenAndroidGLSocialLib(Activity activity)
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        lastResult = requestCode + ":" + resultCode;
    }
}
