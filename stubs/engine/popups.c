/*
 * Stand-in engine: natives of PopUpsBridgeClass, the popups' delegates (each records the call).
 */
#include "engine.h"

JNIEXPORT void JNICALL APP(PopUpsBridgeClass_nativeOnViewState)(JNIEnv *env, jclass cls, jint viewState)
{
    rec(env, "nativeOnViewState(%d)", viewState);
}

JNIEXPORT void JNICALL APP(PopUpsBridgeClass_nativeOnDownloadState)(JNIEnv *env, jclass cls, jint state)
{
    rec(env, "nativeOnDownloadState(%d)", state);
}

JNIEXPORT void JNICALL APP(PopUpsBridgeClass_nativeOnErrorMessage)(JNIEnv *env, jclass cls, jint errorCode)
{
    rec(env, "nativeOnErrorMessage(%d)", errorCode);
}

JNIEXPORT void JNICALL APP(PopUpsBridgeClass_nativeOnAssetTracking)(JNIEnv *env, jclass cls, jstring link)
{
    char buf[2048];
    rec(env, "nativeOnAssetTracking(%s)", utf(env, link, buf, sizeof buf));
}
