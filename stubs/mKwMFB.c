/*
 * Stand-in for the SDK's prebuilt native library mKwMFB, which can't be had here. It builds and
 * recognises packets for KwNative's four methods in the one layout below; the remote-control
 * stand-in (stubs/java/.../RemoteControl.java) answers in the same layout.
 *
 * Packet layout:
 *   byte 0  header   0xA5
 *   byte 1  command  0x01 version, 0x02 battery; an answer sets bit 7 (0x81, 0x82)
 *   byte 2  status   0x00
 *   request:         20 bytes, zeros after byte 2
 *   version answer:  byte 3 = 15 (length), bytes 4..18 = the 15 version bytes
 *   battery answer:  byte 3 = the battery percentage
 */
#include <jni.h>
#include <string.h>

#define KW_HEADER 0xA5
#define KW_VERSION 0x01
#define KW_BATTERY 0x02
#define KW_ANSWER 0x80

static void fill_request(JNIEnv *env, jbyteArray bytes, jbyte command)
{
	jsize len = (*env)->GetArrayLength(env, bytes);
	jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
	memset(b, 0, len);
	if (len >= 3) {
		b[0] = (jbyte) KW_HEADER;
		b[1] = command;
	}
	(*env)->ReleaseByteArrayElements(env, bytes, b, 0);
}

static jboolean is_answer(JNIEnv *env, jbyteArray bytes, jbyte command)
{
	jbyte head[2];
	if (bytes == NULL || (*env)->GetArrayLength(env, bytes) < 2)
		return JNI_FALSE;
	(*env)->GetByteArrayRegion(env, bytes, 0, 2, head);
	return (head[0] == (jbyte) KW_HEADER && head[1] == (jbyte) (KW_ANSWER | command)) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ixreno_kehwin_wzy_nunai_bluetooth_KwNative_isVersion(JNIEnv *env, jclass cls, jbyteArray bytes)
{
	return is_answer(env, bytes, KW_VERSION);
}

JNIEXPORT jboolean JNICALL Java_com_ixreno_kehwin_wzy_nunai_bluetooth_KwNative_isBattery(JNIEnv *env, jclass cls, jbyteArray bytes)
{
	return is_answer(env, bytes, KW_BATTERY);
}

JNIEXPORT void JNICALL Java_com_ixreno_kehwin_wzy_nunai_bluetooth_KwNative_GetVersionComm(JNIEnv *env, jclass cls, jbyteArray bytes)
{
	fill_request(env, bytes, KW_VERSION);
}

JNIEXPORT void JNICALL Java_com_ixreno_kehwin_wzy_nunai_bluetooth_KwNative_GetBatteryComm(JNIEnv *env, jclass cls, jbyteArray bytes)
{
	fill_request(env, bytes, KW_BATTERY);
}
