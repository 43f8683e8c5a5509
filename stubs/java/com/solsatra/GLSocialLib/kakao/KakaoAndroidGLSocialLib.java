/*
 * Stand-in for the game's Kakao wrapper over the Kakao sign-in SDK (neither is in this project): it takes
 * the game activity and the result of the SDK's sign-in screen (request 17797), which it records
 * as the sign-in's last result.
 */
package com.solsatra.GLSocialLib.kakao;

import android.app.Activity;
import android.content.Intent;

public class KakaoAndroidGLSocialLib
{
    /** "requestCode:resultCode" of the last sign-in screen result, null before one. */
    public static String lastResult = null;

    public KakaoAndroidGLSocialLib(Activity activity, Activity context)
    {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        lastResult = requestCode + ":" + resultCode;
    }
}
