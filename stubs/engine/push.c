/*
 * Stand-in engine: natives of PushNotification.SimplifiedAndroidUtils (records the call).
 */
#include "engine.h"

JNIEXPORT void JNICALL APP(PushNotification_SimplifiedAndroidUtils_nativeSendRegistrationData)(JNIEnv *env, jclass cls, jstring regId)
{
    char buf[1024];
    rec(env, "nativeSendRegistrationData(%s)", utf(env, regId, buf, sizeof buf));
}
