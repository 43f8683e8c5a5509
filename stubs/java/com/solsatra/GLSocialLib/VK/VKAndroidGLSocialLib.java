/*
 * Stand-in for the game's VK wrapper over the VK sign-in SDK (neither is in this project): it takes
 * the game activity and the result of the SDK's sign-in screen (request 600), which it records
 * as the sign-in's last result.
 */
package com.solsatra.GLSocialLib.VK;

import android.app.Activity;
import android.content.Intent;

public class VKAndroidGLSocialLib
{
    /** "requestCode:resultCode" of the last sign-in screen result, null before one. */
    public static String lastResult = null;

    public VKAndroidGLSocialLib(Activity activity, Activity context)
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        lastResult = requestCode + ":" + resultCode;
    }
}
