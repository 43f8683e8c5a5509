/*
 * Stand-in for the game's native engine "Trivial": the recorder the other C files use.
 */
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include "engine.h"

void rec(JNIEnv *env, const char *fmt, ...)
{
    char buf[4096];
    va_list args;
    va_start(args, fmt);
    vsnprintf(buf, sizeof buf, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "com/solsatra/engine/EngineLog");
    jmethodID record = (*env)->GetStaticMethodID(env, log, "record", "(Ljava/lang/String;)V");
    jstring call = (*env)->NewStringUTF(env, buf);
    (*env)->CallStaticVoidMethod(env, log, record, call);
    (*env)->DeleteLocalRef(env, call);
    (*env)->DeleteLocalRef(env, log);
}

const char *utf(JNIEnv *env, jstring s, char *buf, int size)
{
    if (s == NULL)
    {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}
