/*
 * Stand-in for the native game (a host, not rebuilt). It implements every native method of the
 * Java layer and does only this: it logs each call with its arguments through android.util.Log,
 * tag "MyGame", one line "name(arg, arg, ...)", so a run shows exactly what reached the game.
 * Strings are printed as given (null as null), booleans as true/false, numbers in decimal.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define TEXT 4096

/* The Java method's name is the last part of the JNI function's name (no name here has a '_'). */
#define SAY(...) say(env, strrchr(__func__, '_') + 1, __VA_ARGS__)
#define JNI(cls, name) JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_##cls##_##name
#define BOOL(b) ((b) ? "true" : "false")
#define STR(n, s) text(env, s, t##n)
#define TEXTS char t1[TEXT], t2[TEXT], t3[TEXT]; (void) t1; (void) t2; (void) t3

static const char *text(JNIEnv *env, jstring s, char *buf) {
    if (s == NULL) {
        return "null";
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, TEXT, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static void say(JNIEnv *env, const char *name, const char *fmt, ...) {
    char args[3 * TEXT], line[3 * TEXT + 256];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(args, sizeof args, fmt, ap);
    va_end(ap);
    snprintf(line, sizeof line, "%s(%s)", name, args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "MyGame"), (*env)->NewStringUTF(env, line));
}

/* MyJniHelper */
JNI(MyJniHelper, ReciveAdIdJNI)(JNIEnv *env, jclass c, jstring adId, jstring hasLd) { TEXTS; SAY("%s, %s", STR(1, adId), STR(2, hasLd)); }
JNI(MyJniHelper, fnFirebasebootTimeJNI)(JNIEnv *env, jclass c, jlong bootTime, jlong elapsed) { SAY("%lld, %lld", (long long) bootTime, (long long) elapsed); }
JNI(MyJniHelper, fnBannerHeightJNI)(JNIEnv *env, jclass c, jfloat height) { SAY(height == (long long) height ? "%.0f" : "%f", (double) height); }
JNI(MyJniHelper, fnAchievementCheckJNI)(JNIEnv *env, jclass c, jstring name) { TEXTS; SAY("%s", STR(1, name)); }
JNI(MyJniHelper, fnSaveGameResultJNI)(JNIEnv *env, jclass c, jboolean ok) { SAY("%s", BOOL(ok)); }
JNI(MyJniHelper, fnCloudLoadFailJNI)(JNIEnv *env, jclass c) { SAY(""); }
JNI(MyJniHelper, fnCloudLoadJNI)(JNIEnv *env, jclass c, jstring data) { TEXTS; SAY("%s", STR(1, data)); }
JNI(MyJniHelper, fnLoginTokenJNI)(JNIEnv *env, jclass c, jboolean ok, jstring token, jint state) { TEXTS; SAY("%s, %s, %d", BOOL(ok), STR(1, token), (int) state); }
JNI(MyJniHelper, fnLoginCheckResultJNI)(JNIEnv *env, jclass c, jboolean ok, jstring token, jint state) { TEXTS; SAY("%s, %s, %d", BOOL(ok), STR(1, token), (int) state); }
JNI(MyJniHelper, fnFirebaseRealTimeDBGetDataJNI)(JNIEnv *env, jclass c, jboolean ok, jstring data) { TEXTS; SAY("%s, %s", BOOL(ok), STR(1, data)); }
JNI(MyJniHelper, fnFirebaseRealTimeDBEraseResultJNI)(JNIEnv *env, jclass c, jboolean ok) { SAY("%s", BOOL(ok)); }
JNI(MyJniHelper, fnDisPlaySizeJNI)(JNIEnv *env, jclass c, jint width, jint height) { SAY("%d, %d", (int) width, (int) height); }
JNI(MyJniHelper, fnCutOutHeightJNI)(JNIEnv *env, jclass c, jint height, jint count) { SAY("%d, %d", (int) height, (int) count); }
JNI(MyJniHelper, fnFireBaseRemoteConfigAppVersionJNI)(JNIEnv *env, jclass c, jint value) { SAY("%d", (int) value); }
JNI(MyJniHelper, fnFireBaseRemoteConfigEmergencyJNI)(JNIEnv *env, jclass c, jint value) { SAY("%d", (int) value); }
JNI(MyJniHelper, fnFireBaseRemoteConfigRequestUpdateJNI)(JNIEnv *env, jclass c, jint value) { SAY("%d", (int) value); }
JNI(MyJniHelper, fnFireBaseRemoteConfigTestDoubleDiaJNI)(JNIEnv *env, jclass c, jint value) { SAY("%d", (int) value); }
JNI(MyJniHelper, setDeviceMemoryJNI)(JNIEnv *env, jclass c, jint memory) { SAY("%d", (int) memory); }
JNI(MyJniHelper, setAutoTimeEnabledJNI)(JNIEnv *env, jclass c, jboolean on) { SAY("%s", BOOL(on)); }
JNI(MyJniHelper, SetCampaignNameJNI)(JNIEnv *env, jclass c, jstring name) { TEXTS; SAY("%s", STR(1, name)); }

/* FireBase (instance methods) */
JNI(FireBase, sendUserLoginControllBanResultToNative)(JNIEnv *env, jobject o, jint banState) { SAY("%d", (int) banState); }
JNI(FireBase, sendUserIDToNative)(JNIEnv *env, jobject o, jstring id) { TEXTS; SAY("%s", STR(1, id)); }
JNI(FireBase, sendLoginUserIDToNative)(JNIEnv *env, jobject o, jstring id) { TEXTS; SAY("%s", STR(1, id)); }
JNI(FireBase, sendUserBanResultToNative)(JNIEnv *env, jobject o, jint banState) { SAY("%d", (int) banState); }

/* Guild */
JNI(Guild, SetKeyboardHeightToNative)(JNIEnv *env, jclass c, jint height) { SAY("%d", (int) height); }

/* MaxADBannerAd and MaxADRewardVideoAd */
JNI(MaxADBannerAd, fnBannerDP)(JNIEnv *env, jclass c, jint dp) { SAY("%d", (int) dp); }
JNI(MaxADRewardVideoAd, fnRewardVideoComplete)(JNIEnv *env, jclass c) { SAY(""); }
JNI(MaxADRewardVideoAd, fnRewardVideoDisplayed)(JNIEnv *env, jclass c) { SAY(""); }
JNI(MaxADRewardVideoAd, fnRewardVideoDisplayFailed)(JNIEnv *env, jclass c) { SAY(""); }
JNI(MaxADRewardVideoAd, fnRewardVideoClose)(JNIEnv *env, jclass c) { SAY(""); }
JNI(MaxADRewardVideoAd, fnRewardVideoReady)(JNIEnv *env, jclass c) { SAY(""); }

/* PivotIAP */
JNI(PivotIAP, sendPurchaseHistory)(JNIEnv *env, jclass c) { SAY(""); }
JNI(PivotIAP, sendPurchaseHistoryZERO)(JNIEnv *env, jclass c) { SAY(""); }
JNI(PivotIAP, sendIapInfo)(JNIEnv *env, jclass c, jstring id, jstring name, jstring price) { TEXTS; SAY("%s, %s, %s", STR(1, id), STR(2, name), STR(3, price)); }
JNI(PivotIAP, sendIapInfoClear)(JNIEnv *env, jclass c) { SAY(""); }
JNI(PivotIAP, sendIapInfoRestore)(JNIEnv *env, jclass c, jstring name) { TEXTS; SAY("%s", STR(1, name)); }
JNI(PivotIAP, IapClose)(JNIEnv *env, jclass c) { SAY(""); }
JNI(PivotIAP, sendIapLoadingComplete)(JNIEnv *env, jclass c) { SAY(""); }
JNI(PivotIAP, sendBuyItemInfo)(JNIEnv *env, jclass c, jstring name) { TEXTS; SAY("%s", STR(1, name)); }
