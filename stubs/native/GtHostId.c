/*
 * STAND-IN for the maker's native host id library (libGtHostId), which cannot be had here.
 * GtHostId.getUniqueID returns this machine's host id, gethostid(), as eight hex digits.
 */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

JNIEXPORT jstring JNICALL Java_com_norlabex_license_hostid_GtHostId_getUniqueID(JNIEnv *env, jobject self)
{
	char id[16];
	snprintf(id, sizeof id, "%08lx", (unsigned long) gethostid() & 0xffffffffUL);
	return (*env)->NewStringUTF(env, id);
}
