/*
 * Stand-in for libgame, the game's native library (the Cocos2d-x game is not rebuilt here).
 * Each native method of mmddt.utils.ChannelJNIHelpr writes one line to Android's log, tag "game":
 * its name and the values it received, so that a run shows what the game was told.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNICALL Java_mmddt_utils_ChannelJNIHelpr_##name

static void say(JNIEnv *env, const char *line) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

/* Copies a Java string (or "null") into buf. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
	if (s == NULL) {
		snprintf(buf, size, "null");
	} else {
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		snprintf(buf, size, "%s", c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	return buf;
}

/* A java.lang.Boolean as text. */
static const char *boxed(JNIEnv *env, jobject b) {
	if (b == NULL) return "null";
	jclass c = (*env)->GetObjectClass(env, b);
	return (*env)->CallBooleanMethod(env, b, (*env)->GetMethodID(env, c, "booleanValue", "()Z")) ? "true" : "false";
}

static void sayInt(JNIEnv *env, const char *name, jint n) {
	char line[128];
	snprintf(line, sizeof line, "%s(%d)", name, (int) n);
	say(env, line);
}

static void sayStr(JNIEnv *env, const char *name, jstring s) {
	char line[1200], buf[1024];
	snprintf(line, sizeof line, "%s(%s)", name, str(env, s, buf, sizeof buf));
	say(env, line);
}

JNIEXPORT void FN(initGame)(JNIEnv *env, jclass cls) { say(env, "initGame()"); }
JNIEXPORT void FN(onEnterForeground)(JNIEnv *env, jclass cls) { say(env, "onEnterForeground()"); }
JNIEXPORT void FN(onEnterBackground)(JNIEnv *env, jclass cls) { say(env, "onEnterBackground()"); }
JNIEXPORT void FN(onReciveShouldBack)(JNIEnv *env, jclass cls) { say(env, "onReciveShouldBack()"); }
JNIEXPORT void FN(isLoginResualt)(JNIEnv *env, jclass cls, jint type) { sayInt(env, "isLoginResualt", type); }
JNIEXPORT void FN(receiveNotification)(JNIEnv *env, jclass cls, jint n) { sayInt(env, "receiveNotification", n); }
JNIEXPORT void FN(networkStatus)(JNIEnv *env, jclass cls, jint n) { sayInt(env, "networkStatus", n); }
JNIEXPORT void FN(sohagameSdkInviteResult)(JNIEnv *env, jclass cls, jstring s) { sayStr(env, "sohagameSdkInviteResult", s); }
JNIEXPORT void FN(deviceInfo)(JNIEnv *env, jclass cls, jstring s) { sayStr(env, "deviceInfo", s); }

JNIEXPORT void FN(logoutResualt)(JNIEnv *env, jclass cls, jobject ok) {
	char line[64];
	snprintf(line, sizeof line, "logoutResualt(%s)", boxed(env, ok));
	say(env, line);
}

JNIEXPORT void FN(logoInitResualt)(JNIEnv *env, jclass cls, jobject ok) {
	char line[64];
	snprintf(line, sizeof line, "logoInitResualt(%s)", boxed(env, ok));
	say(env, line);
}

JNIEXPORT void FN(purchaseFilish)(JNIEnv *env, jclass cls, jboolean ok, jstring order) {
	char line[1200], buf[1024];
	snprintf(line, sizeof line, "purchaseFilish(%s, %s)", ok ? "true" : "false", str(env, order, buf, sizeof buf));
	say(env, line);
}

JNIEXPORT void FN(javaToCocosInfo)(JNIEnv *env, jclass cls, jint type, jstring info) {
	char line[1200], buf[1024];
	snprintf(line, sizeof line, "javaToCocosInfo(%d, %s)", (int) type, str(env, info, buf, sizeof buf));
	say(env, line);
}

/* The list's items are written between brackets, separated by ", ". */
JNIEXPORT void FN(loginResualt)(JNIEnv *env, jclass cls, jint type, jstring userId, jstring userName, jobject others) {
	char line[4096], a[512], b[512], item[512];
	int n = snprintf(line, sizeof line, "loginResualt(%d, %s, %s, [", (int) type,
			str(env, userId, a, sizeof a), str(env, userName, b, sizeof b));
	if (others != NULL) {
		jclass list = (*env)->GetObjectClass(env, others);
		jint size = (*env)->CallIntMethod(env, others, (*env)->GetMethodID(env, list, "size", "()I"));
		jmethodID get = (*env)->GetMethodID(env, list, "get", "(I)Ljava/lang/Object;");
		for (jint k = 0; k < size && n < (int) sizeof line - 600; k++) {
			jstring s = (jstring) (*env)->CallObjectMethod(env, others, get, k);
			n += snprintf(line + n, sizeof line - n, "%s%s", k ? ", " : "", str(env, s, item, sizeof item));
		}
	}
	snprintf(line + n, sizeof line - n, "])");
	say(env, line);
}
