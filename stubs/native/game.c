/* Stand-in for the native game, libgame: implements every native of com.galrovel.iap.GalrovelJNI.
 * getMessage pops what a driver posted through com.galrovel.iap.GameDriver (0 when none); what Java
 * sends to the game is recorded one line per call, for the driver to read and clear; the rest
 * answer 0, "" or false. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define QUEUE_SIZE 256

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int queue[QUEUE_SIZE];
static int head, count;
static char *record;
static size_t recordLength;

static void appendRecord(const char *line) {
    size_t length = strlen(line);
    pthread_mutex_lock(&lock);
    record = realloc(record, recordLength + length + 2);
    memcpy(record + recordLength, line, length);
    recordLength += length;
    record[recordLength++] = '\n';
    record[recordLength] = 0;
    pthread_mutex_unlock(&lock);
}

static void recordText(JNIEnv *env, const char *name, jint number, jstring text) {
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    size_t size = strlen(name) + (chars ? strlen(chars) : 4) + 32;
    char *line = malloc(size);
    snprintf(line, size, "%s %d %s", name, (int) number, chars ? chars : "null");
    appendRecord(line);
    free(line);
    if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
}

static void recordNumbers(const char *name, int count, int a, int b, int c) {
    char line[96];
    if (count == 1) snprintf(line, sizeof line, "%s %d", name, a);
    else snprintf(line, sizeof line, "%s %d %d %d", name, a, b, c);
    appendRecord(line);
}

/* GalrovelJNI */
JNIEXPORT jint JNICALL Java_com_galrovel_iap_GalrovelJNI_getMessage(JNIEnv *env, jclass cls) {
    int message = 0;
    pthread_mutex_lock(&lock);
    if (count > 0) {
        message = queue[head];
        head = (head + 1) % QUEUE_SIZE;
        count--;
    }
    pthread_mutex_unlock(&lock);
    return message;
}

JNIEXPORT void JNICALL Java_com_galrovel_iap_GalrovelJNI_sendMessage(JNIEnv *env, jclass cls, jint msg) {
    recordNumbers("sendMessage", 1, msg, 0, 0);
}

JNIEXPORT void JNICALL Java_com_galrovel_iap_GalrovelJNI_sendData(JNIEnv *env, jclass cls, jint state, jstring event) {
    recordText(env, "sendData", state, event);
}

JNIEXPORT void JNICALL Java_com_galrovel_iap_GalrovelJNI_callBackLoginBySDK(JNIEnv *env, jclass cls, jint code) {
    recordNumbers("callBackLoginBySDK", 1, code, 0, 0);
}

JNIEXPORT void JNICALL Java_com_galrovel_iap_GalrovelJNI_sendNumber(JNIEnv *env, jclass cls, jint number, jint type, jint autosui) {
    recordNumbers("sendNumber", 3, number, type, autosui);
}

JNIEXPORT jint JNICALL Java_com_galrovel_iap_GalrovelJNI_setMonthlyState(JNIEnv *env, jclass cls, jint state) {
    recordNumbers("setMonthlyState", 1, state, 0, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_galrovel_iap_GalrovelJNI_getSzConsume(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_galrovel_iap_GalrovelJNI_getEventState(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_galrovel_iap_GalrovelJNI_getEventBy360Id(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jstring JNICALL Java_com_galrovel_iap_GalrovelJNI_getEventString(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_com_galrovel_iap_GalrovelJNI_getLabelString(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jboolean JNICALL Java_com_galrovel_iap_GalrovelJNI_getIsOldVersion(JNIEnv *env, jclass cls) { return JNI_FALSE; }

/* GameDriver: the side of the game a start or a test plays */
JNIEXPORT void JNICALL Java_com_galrovel_iap_GameDriver_post(JNIEnv *env, jclass cls, jint msg) {
    pthread_mutex_lock(&lock);
    if (count < QUEUE_SIZE) {
        queue[(head + count) % QUEUE_SIZE] = msg;
        count++;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_galrovel_iap_GameDriver_received(JNIEnv *env, jclass cls) {
    jstring text;
    pthread_mutex_lock(&lock);
    text = (*env)->NewStringUTF(env, record ? record : "");
    pthread_mutex_unlock(&lock);
    return text;
}

JNIEXPORT void JNICALL Java_com_galrovel_iap_GameDriver_clear(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    free(record);
    record = NULL;
    recordLength = 0;
    head = count = 0;
    pthread_mutex_unlock(&lock);
}
