/*
 * Stand-in engine: natives of com.solsatra.glads.GLAds, the ad layer's calls back to the game (each records the call).
 */
#include <string.h>
#include "engine.h"

#define ADS(name) Java_com_solsatra_glads_GLAds_##name

static const char *b(jboolean v)
{
    return v ? "true" : "false";
}

JNIEXPORT void JNICALL ADS(nativeBannerChangeStateCallback)(JNIEnv *env, jclass cls, jint state)
{
    rec(env, "nativeBannerChangeStateCallback(%d)", state);
}

JNIEXPORT void JNICALL ADS(nativeCheckGLAdsMethods)(JNIEnv *env, jclass cls)
{
    rec(env, "nativeCheckGLAdsMethods()");
}

JNIEXPORT void JNICALL ADS(nativeCheckRewardCallback)(JNIEnv *env, jclass cls, jstring currency, jboolean debugging)
{
    char buf[512];
    rec(env, "nativeCheckRewardCallback(%s, %s)", utf(env, currency, buf, sizeof buf), b(debugging));
}

JNIEXPORT void JNICALL ADS(nativeFullScreenAdChangeStateCallback)(JNIEnv *env, jclass cls, jint state)
{
    rec(env, "nativeFullScreenAdChangeStateCallback(%d)", state);
}

JNIEXPORT void JNICALL ADS(nativeFullScreenAdWillDisplayCallback)(JNIEnv *env, jclass cls)
{
    rec(env, "nativeFullScreenAdWillDisplayCallback()");
}

JNIEXPORT void JNICALL ADS(nativeFullScreenAdWillHideCallback)(JNIEnv *env, jclass cls, jboolean reward)
{
    rec(env, "nativeFullScreenAdWillHideCallback(%s)", b(reward));
}

JNIEXPORT void JNICALL ADS(nativeFullScreenAdWillNotDisplayCallback)(JNIEnv *env, jclass cls, jint code)
{
    rec(env, "nativeFullScreenAdWillNotDisplayCallback(%d)", code);
}

JNIEXPORT void JNICALL ADS(nativeIngameRedirectTo)(JNIEnv *env, jclass cls, jstring url)
{
    char buf[2048];
    rec(env, "nativeIngameRedirectTo(%s)", utf(env, url, buf, sizeof buf));
}

JNIEXPORT void JNICALL ADS(nativeNotifyAdAvailable)(JNIEnv *env, jclass cls, jstring location, jint available)
{
    char buf[512];
    rec(env, "nativeNotifyAdAvailable(%s, %d)", utf(env, location, buf, sizeof buf), available);
}

JNIEXPORT void JNICALL ADS(nativeTrackEvent)(JNIEnv *env, jclass cls, jint eventId, jint interaction, jint interruptReason,
                                             jint creativeId, jint campaignId, jint locationId, jint timeSpent,
                                             jstring adType, jstring additionalParams)
{
    char type[256], params[1024];
    rec(env, "nativeTrackEvent(%d, %d, %d, %d, %d, %d, %d, %s, %s)", eventId, interaction, interruptReason, creativeId,
        campaignId, locationId, timeSpent, utf(env, adType, type, sizeof type), utf(env, additionalParams, params, sizeof params));
}
