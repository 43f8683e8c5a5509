/*
 * Stand-in engine natives of the social part: GameAPIAndroidGLSocialLib's results and
 * PlatformAndroid.nativeInit. Each call is recorded; nativeIsConnectOnStart answers true (the
 * engine signs in silently at start).
 */
#include <string.h>
#include "engine.h"

#define GAMEAPI(name) Java_com_solsatra_GLSocialLib_GameAPI_GameAPIAndroidGLSocialLib_##name

#define TF(b) ((b) ? "true" : "false")

JNIEXPORT void JNICALL GAMEAPI(nativeGameAPICompleteWithData)(JNIEnv *env, jclass cls, jstring data,
                                                               jboolean isCachedData, jbyteArray rawData)
{
    char text[3000];
    char raw[512] = "null";
    if (rawData != NULL)
    {
        jsize len = (*env)->GetArrayLength(env, rawData);
        if (len > (jsize) sizeof raw - 1)
        {
            len = sizeof raw - 1;
        }
        (*env)->GetByteArrayRegion(env, rawData, 0, len, (jbyte *) raw);
        raw[len] = '\0';
    }
    rec(env, "nativeGameAPICompleteWithData(%s, %s, %s)", utf(env, data, text, sizeof text), TF(isCachedData), raw);
}

JNIEXPORT void JNICALL GAMEAPI(nativeGameAPIComplete)(JNIEnv *env, jclass cls)
{
    rec(env, "nativeGameAPIComplete()");
}

JNIEXPORT void JNICALL GAMEAPI(nativeGameAPISetCanceled)(JNIEnv *env, jclass cls)
{
    rec(env, "nativeGameAPISetCanceled()");
}

JNIEXPORT void JNICALL GAMEAPI(nativeGameAPIDidNotComplete)(JNIEnv *env, jclass cls, jstring reason)
{
    char text[1024];
    rec(env, "nativeGameAPIDidNotComplete(%s)", utf(env, reason, text, sizeof text));
}

JNIEXPORT void JNICALL GAMEAPI(nativeGameAPIDidPlusOneButton)(JNIEnv *env, jclass cls)
{
    rec(env, "nativeGameAPIDidPlusOneButton()");
}

JNIEXPORT void JNICALL GAMEAPI(nativeGameAPILoginFailed)(JNIEnv *env, jclass cls)
{
    rec(env, "nativeGameAPILoginFailed()");
}

JNIEXPORT void JNICALL GAMEAPI(nativeGameAPINotifyAuthChanges)(JNIEnv *env, jclass cls, jboolean isLoggedIn,
                                                                jstring errorMsg)
{
    char text[1024];
    rec(env, "nativeGameAPINotifyAuthChanges(%s, %s)", TF(isLoggedIn), utf(env, errorMsg, text, sizeof text));
}

JNIEXPORT void JNICALL GAMEAPI(nativeGPGSLogout)(JNIEnv *env, jclass cls)
{
    rec(env, "nativeGPGSLogout()");
}

JNIEXPORT void JNICALL GAMEAPI(nativeSignInSucceeded)(JNIEnv *env, jclass cls, jboolean connected)
{
    rec(env, "nativeSignInSucceeded(%s)", TF(connected));
}

JNIEXPORT void JNICALL GAMEAPI(nativeInit)(JNIEnv *env, jclass cls)
{
    rec(env, "nativeInit()");
}

JNIEXPORT jboolean JNICALL GAMEAPI(nativeIsConnectOnStart)(JNIEnv *env, jclass cls)
{
    rec(env, "nativeIsConnectOnStart()");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_solsatra_GLSocialLib_PlatformAndroid_nativeInit(JNIEnv *env, jclass cls)
{
    rec(env, "PlatformAndroid.nativeInit()");
}
