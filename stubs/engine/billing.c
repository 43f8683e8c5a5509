/*
 * Stand-in engine, in-app billing: InAppBilling's natives nativeInit(Context) and
 * Bundle nativeSendData(Bundle), the billing protocol. Every call is recorded; nativeSendData as
 * "nativeSendData(key=value, ...)" with the request's keys sorted and byte arrays shown as text.
 * Answers (a new Bundle, "R"):
 *  - "O"=0, index "I": the string table. Its names are the engine's own, "K<I>"; nothing is
 *    decoded, so what the game looks up under a hidden name (the store's details list, the
 *    verification entry point) is not found. Only 118, the game server URL, is a setting: the
 *    test's com.solsatra.engine.BillingEngine.serverUrl ("" when unset).
 *  - "O"=14: the store catalogue, two items ("item1", "item2") sold as store products
 *    "sku.item1", "sku.item2" (their billing method attribute K52).
 *  - op 22 (under the op key K12, no "O"): verification of the game server's signed hash list.
 *    The stand-in holds no key of the game server and verifies nothing: it always answers R=1
 *    (not verified), so the server list check stays in force.
 *  - "O"=30..34: GMPHelper's reports (the codes are chosen there): recorded, no answer.
 *  - any other "O": a value of the engine's own, "E<O>_<I>" (device seed, user token, ...).
 */
#include <stdio.h>
#include <string.h>
#include "engine.h"

static const char *INVENTORY =
    "{\"items\":["
    "{\"item\":\"item1\",\"entry_id\":\"gmp\",\"billing_methods\":[{\"type\":\"gmp\",\"K52\":\"sku.item1\"}]},"
    "{\"item\":\"item2\",\"entry_id\":\"gmp\",\"billing_methods\":[{\"type\":\"gmp\",\"K52\":\"sku.item2\"}]}"
    "]}";

/* Writes the bundle's entries, sorted by key, as "key=value, ..." into out. */
static void describe(JNIEnv *env, jobject bundle, char *out, int size)
{
    jclass bundleClass = (*env)->GetObjectClass(env, bundle);
    jobject keySet = (*env)->CallObjectMethod(env, bundle,
        (*env)->GetMethodID(env, bundleClass, "keySet", "()Ljava/util/Set;"));
    jclass setClass = (*env)->FindClass(env, "java/util/Set");
    jobjectArray keys = (jobjectArray) (*env)->CallObjectMethod(env, keySet,
        (*env)->GetMethodID(env, setClass, "toArray", "()[Ljava/lang/Object;"));
    jclass arrays = (*env)->FindClass(env, "java/util/Arrays");
    (*env)->CallStaticVoidMethod(env, arrays,
        (*env)->GetStaticMethodID(env, arrays, "sort", "([Ljava/lang/Object;)V"), keys);
    jmethodID get = (*env)->GetMethodID(env, bundleClass, "get", "(Ljava/lang/String;)Ljava/lang/Object;");
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, stringClass, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jmethodID fromBytes = (*env)->GetMethodID(env, stringClass, "<init>", "([B)V");
    jclass bytesClass = (*env)->FindClass(env, "[B");

    out[0] = '\0';
    int count = (*env)->GetArrayLength(env, keys);
    for (int i = 0; i < count; i++)
    {
        char key[256], value[2048];
        jstring jkey = (jstring) (*env)->GetObjectArrayElement(env, keys, i);
        jobject jvalue = (*env)->CallObjectMethod(env, bundle, get, jkey);
        jstring text = (jvalue != NULL && (*env)->IsInstanceOf(env, jvalue, bytesClass))
            ? (jstring) (*env)->NewObject(env, stringClass, fromBytes, jvalue)
            : (jstring) (*env)->CallStaticObjectMethod(env, stringClass, valueOf, jvalue);
        size_t used = strlen(out);
        snprintf(out + used, size - used, "%s%s=%s", i == 0 ? "" : ", ",
            utf(env, jkey, key, sizeof key), utf(env, text, value, sizeof value));
        (*env)->DeleteLocalRef(env, text);
        if (jvalue != NULL)
            (*env)->DeleteLocalRef(env, jvalue);
        (*env)->DeleteLocalRef(env, jkey);
    }
}

static int getInt(JNIEnv *env, jobject bundle, const char *key, int fallback)
{
    jclass bundleClass = (*env)->GetObjectClass(env, bundle);
    jmethodID method = (*env)->GetMethodID(env, bundleClass, "getInt", "(Ljava/lang/String;I)I");
    jstring jkey = (*env)->NewStringUTF(env, key);
    int value = (*env)->CallIntMethod(env, bundle, method, jkey, fallback);
    (*env)->DeleteLocalRef(env, jkey);
    return value;
}

static jobject answer(JNIEnv *env, jobject request, const char *text, int number, int isText)
{
    jclass bundleClass = (*env)->GetObjectClass(env, request);
    jobject reply = (*env)->NewObject(env, bundleClass, (*env)->GetMethodID(env, bundleClass, "<init>", "()V"));
    jstring key = (*env)->NewStringUTF(env, "R");
    if (isText)
    {
        jstring value = (*env)->NewStringUTF(env, text);
        (*env)->CallVoidMethod(env, reply, (*env)->GetMethodID(env, bundleClass, "putString",
            "(Ljava/lang/String;Ljava/lang/String;)V"), key, value);
        (*env)->DeleteLocalRef(env, value);
    }
    else
    {
        (*env)->CallVoidMethod(env, reply, (*env)->GetMethodID(env, bundleClass, "putInt",
            "(Ljava/lang/String;I)V"), key, number);
    }
    (*env)->DeleteLocalRef(env, key);
    return reply;
}

/* The test's game server URL, or "" when none is set. */
static void serverUrl(JNIEnv *env, char *buf, int size)
{
    jclass settings = (*env)->FindClass(env, "com/solsatra/engine/BillingEngine");
    jstring url = (jstring) (*env)->GetStaticObjectField(env, settings,
        (*env)->GetStaticFieldID(env, settings, "serverUrl", "Ljava/lang/String;"));
    if (url == NULL)
        buf[0] = '\0';
    else
        utf(env, url, buf, size);
}

JNIEXPORT jobject JNICALL APP(iab_InAppBilling_nativeSendData)(JNIEnv *env, jclass cls, jobject request)
{
    char entries[3800];
    describe(env, request, entries, sizeof entries);
    rec(env, "nativeSendData(%s)", entries);

    int op = getInt(env, request, "O", -1);
    if (op == -1)
        op = getInt(env, request, "K12", -1);
    int index = getInt(env, request, "I", 0);
    char text[1024];

    if (op == 0)
    {
        if (index == 118)
            serverUrl(env, text, sizeof text);
        else
            snprintf(text, sizeof text, "K%d", index);
        return answer(env, request, text, 0, 1);
    }
    if (op == 14)
        return answer(env, request, INVENTORY, 0, 1);
    if (op == 22)
        return answer(env, request, NULL, 1, 0);
    if (op >= 30 && op <= 34)
        return NULL;
    snprintf(text, sizeof text, "E%d_%d", op, index);
    return answer(env, request, text, 0, 1);
}

JNIEXPORT void JNICALL APP(iab_InAppBilling_nativeInit)(JNIEnv *env, jclass cls, jobject context)
{
    char name[256];
    if (context == NULL)
    {
        rec(env, "nativeInit(null)");
        return;
    }
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jstring className = (jstring) (*env)->CallObjectMethod(env, contextClass,
        (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;"));
    rec(env, "nativeInit(%s)", utf(env, className, name, sizeof name));
}
