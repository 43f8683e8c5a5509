/*
 * Stand-in for the game's Sina Weibo wrapper over the Sina Weibo sign-in SDK (neither is in this project): it takes
 * the game activity and the result of the SDK's sign-in screen (request 32973), which it records
 * as the sign-in's last result.
 */
package com.solsatra.GLSocialLib.weibo;

import android.app.Activity;
import android.content.Intent;

public class SinaWeiboAndroidGLSocialLib
{
    /** "requestCode:resultCode" of the last sign-in screen result, null before one. */
    public static String lastResult = null;

    public SinaWeiboAndroidGLSocialLib(Activity activity, Activity context)
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        lastResult = requestCode + ":" + resultCode;
    }
}
