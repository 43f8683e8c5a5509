/*
 * Stand-in for the game's native engine "Trivial": shared helpers of the C files in this folder.
 * Every native method records its call in com.solsatra.engine.EngineLog; it plays no game.
 */
#ifndef ENGINE_H
#define ENGINE_H

#include <jni.h>

/* Records a call, printf-style, e.g. rec(env, "nativeOnViewState(%d)", state). */
void rec(JNIEnv *env, const char *fmt, ...);

/* Copies a Java string into buf ("null" for NULL) and returns buf. */
const char *utf(JNIEnv *env, jstring s, char *buf, int size);

/* JNI name prefix of the app's package. */
#define APP(name) Java_com_solsatra_android_ANMP_GloftPUHM_##name

#endif
