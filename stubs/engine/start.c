/*
 * Stand-in engine: the natives of PackageUtils.JNIBridge (start, music, surface, promotion close and
 * rewards, input). Each records its call.
 */
#include "engine.h"

#define BRIDGE(name) APP(PackageUtils_JNIBridge_##name)

JNIEXPORT void JNICALL BRIDGE(NativeInit)(JNIEnv *env, jclass cls)
{
    rec(env, "NativeInit()");
}

JNIEXPORT void JNICALL BRIDGE(NativeMusicActive)(JNIEnv *env, jclass cls, jboolean active)
{
    rec(env, "NativeMusicActive(%s)", active ? "true" : "false");
}

JNIEXPORT void JNICALL BRIDGE(NativeSurfaceChanged)(JNIEnv *env, jclass cls, jobject surface, jint width, jint height)
{
    rec(env, "NativeSurfaceChanged(%s, %d, %d)", surface ? "surface" : "null", width, height);
}

JNIEXPORT void JNICALL BRIDGE(NativeOnIGPClosed)(JNIEnv *env, jclass cls)
{
    rec(env, "NativeOnIGPClosed()");
}

JNIEXPORT void JNICALL BRIDGE(NativeOnRewardItem)(JNIEnv *env, jclass cls, jint id, jstring type, jint amount, jint isInstall, jstring destGameCode, jstring creation)
{
    char t[256], d[256], c[256];
    rec(env, "NativeOnRewardItem(%d, %s, %d, %d, %s, %s)", id, utf(env, type, t, sizeof t), amount, isInstall,
        utf(env, destGameCode, d, sizeof d), utf(env, creation, c, sizeof c));
}

JNIEXPORT void JNICALL BRIDGE(NativeOnRewardMessage)(JNIEnv *env, jclass cls, jstring title, jstring message)
{
    char t[1024], m[2048];
    rec(env, "NativeOnRewardMessage(%s, %s)", utf(env, title, t, sizeof t), utf(env, message, m, sizeof m));
}

JNIEXPORT void JNICALL BRIDGE(NativeOnRewardError)(JNIEnv *env, jclass cls, jint errorCode, jstring errorMessage)
{
    char m[2048];
    rec(env, "NativeOnRewardError(%d, %s)", errorCode, utf(env, errorMessage, m, sizeof m));
}

JNIEXPORT void JNICALL BRIDGE(NativeOnTouch)(JNIEnv *env, jclass cls, jint action, jint pointerId, jint x, jint y)
{
    rec(env, "NativeOnTouch(%d, %d, %d, %d)", action, pointerId, x, y);
}

JNIEXPORT void JNICALL BRIDGE(NativeOnKey)(JNIEnv *env, jclass cls, jint keyCode, jboolean down)
{
    rec(env, "NativeOnKey(%d, %s)", keyCode, down ? "true" : "false");
}

JNIEXPORT void JNICALL BRIDGE(NativeOnJoystick)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jfloat rz)
{
    rec(env, "NativeOnJoystick(%.2f, %.2f, %.2f, %.2f)", x, y, z, rz);
}
