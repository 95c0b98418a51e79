/*
 * STAND-IN for the maker's native broker library (libGtBrokerSession), which cannot be had here.
 * Every native method of com.norlabex.api.broker.GtBrokerSession is handed on to the project's
 * own pure-Java session, com.norlabex.api.brokerComms.adaptor.GtBrokerSession, which does the
 * protocol work. The handle that newBrokerSession returns, kept by the Java object in
 * cppBrokerSession, indexes a table of those sessions. After each call the adaptor's status text
 * is handed to the Java object through setStatusMessage.
 *
 * A native library's own threads do not keep the JVM alive. So that the pure-Java session's
 * threads do not either, each registration runs on a thread of this library attached as a daemon:
 * the Java threads it starts inherit that.
 */
#include <jni.h>
#include <pthread.h>
#include <stddef.h>

#define MAX_SESSIONS 256
#define ADAPTOR "com/norlabex/api/brokerComms/adaptor/GtBrokerSession"
#define STRING "Ljava/lang/String;"

static jobject sessions[MAX_SESSIONS];

static jmethodID method(JNIEnv *env, jobject object, const char *name, const char *signature)
{
	return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, object), name, signature);
}

/* The adaptor behind this Java object, or NULL with an IllegalStateException pending. */
static jobject adaptor(JNIEnv *env, jobject self)
{
	jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "cppBrokerSession", "I");
	jint handle = (*env)->GetIntField(env, self, field);
	if (handle < 1 || handle > MAX_SESSIONS || sessions[handle - 1] == NULL)
	{
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
				"no native broker session with this handle");
		return NULL;
	}
	return sessions[handle - 1];
}

static void passStatus(JNIEnv *env, jobject self, jobject session)
{
	if ((*env)->ExceptionCheck(env))
		return;
	jobject status = (*env)->CallObjectMethod(env, session, method(env, session, "getStatusMessage", "()" STRING));
	(*env)->CallVoidMethod(env, self, method(env, self, "setStatusMessage", "(" STRING ")V"), status);
}

static jint newBrokerSession(JNIEnv *env, jobject self)
{
	int i;
	for (i = 0; i < MAX_SESSIONS; i++)
		if (sessions[i] == NULL)
		{
			jclass class = (*env)->FindClass(env, ADAPTOR);
			jobject session = (*env)->NewObject(env, class, (*env)->GetMethodID(env, class, "<init>", "()V"));
			if (session == NULL)
				return 0;
			sessions[i] = (*env)->NewGlobalRef(env, session);
			return i + 1;
		}
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "too many native broker sessions");
	return 0;
}

static void release(JNIEnv *env, jobject self)
{
	jobject session = adaptor(env, self);
	int i;
	if (session == NULL)
	{
		(*env)->ExceptionClear(env);
		return;
	}
	for (i = 0; i < MAX_SESSIONS; i++)
		if (sessions[i] == session)
			sessions[i] = NULL;
	(*env)->DeleteGlobalRef(env, session);
}

/* Calls an int method of the adaptor with up to three arguments and hands its status on. */
#define CALL_INT(name, signature, ...) \
	jobject session = adaptor(env, self); \
	jint result; \
	if (session == NULL) \
		return 0; \
	result = (*env)->CallIntMethod(env, session, method(env, session, name, signature), __VA_ARGS__); \
	passStatus(env, self, session); \
	return result;

/* A register call of the adaptor, with its arguments as global references. */
typedef struct
{
	JavaVM *vm;
	jobject session;
	jmethodID id;
	jobject arguments[3];
	jint result;
} Registration;

static void *registerOnDaemonThread(void *data)
{
	Registration *registration = data;
	JNIEnv *env;
	if ((*registration->vm)->AttachCurrentThreadAsDaemon(registration->vm, (void **) &env, NULL) != JNI_OK)
		return NULL;
	registration->result = (*env)->CallIntMethod(env, registration->session, registration->id,
			registration->arguments[0], registration->arguments[1], registration->arguments[2]);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionDescribe(env);
	(*registration->vm)->DetachCurrentThread(registration->vm);
	return NULL;
}

static jint registerWith(JNIEnv *env, jobject self, const char *signature, jobject a, jobject b, jobject c)
{
	jobject session = adaptor(env, self);
	Registration registration = {NULL, session, NULL, {NULL, NULL, NULL}, 0};
	jobject arguments[3] = {a, b, c};
	pthread_t thread;
	int i;
	if (session == NULL)
		return 0;
	(*env)->GetJavaVM(env, &registration.vm);
	registration.id = method(env, session, "register", signature);
	for (i = 0; i < 3; i++)
		registration.arguments[i] = arguments[i] == NULL ? NULL : (*env)->NewGlobalRef(env, arguments[i]);
	if (pthread_create(&thread, NULL, registerOnDaemonThread, &registration) == 0)
		pthread_join(thread, NULL);
	for (i = 0; i < 3; i++)
		if (registration.arguments[i] != NULL)
			(*env)->DeleteGlobalRef(env, registration.arguments[i]);
	passStatus(env, self, session);
	return registration.result;
}

static jint register3(JNIEnv *env, jobject self, jstring host, jstring service, jstring className)
{
	return registerWith(env, self, "(" STRING STRING STRING ")I", host, service, className);
}

static jint register2(JNIEnv *env, jobject self, jstring host, jstring className)
{
	return registerWith(env, self, "(" STRING STRING ")I", host, className, NULL);
}

/* The Java comms have no reregistration command: the session registers again under className. */
static jint reregister4(JNIEnv *env, jobject self, jint oid, jstring host, jstring service, jstring className)
{
	return register3(env, self, host, service, className);
}

static jint reregister3(JNIEnv *env, jobject self, jint oid, jstring host, jstring className)
{
	return register2(env, self, host, className);
}

static jint getOid(JNIEnv *env, jobject self)
{
	CALL_INT("getOid", "()I", NULL)
}

static jint unregister(JNIEnv *env, jobject self, jint oid)
{
	CALL_INT("unregister", "(I)I", oid)
}

static jint forwardToOid(JNIEnv *env, jobject self, jint toOid, jbyteArray message)
{
	CALL_INT("forwardMessage", "(I[B)I", toOid, message)
}

static jint forwardToClass(JNIEnv *env, jobject self, jstring toClass, jbyteArray message)
{
	CALL_INT("forwardMessage", "(" STRING "[B)I", toClass, message)
}

static jint getNextMessage(JNIEnv *env, jobject self, jobject message, jint timeout)
{
	CALL_INT("getNextMessage", "(Lcom/norlabex/api/broker/GtBrokerMessage;I)I", message, timeout)
}

/* The reply without its two-character status prefix ("1 "), or NULL where the broker refused. */
static jstring brokerMessage(JNIEnv *env, jobject self, jint command, jstring params)
{
	jobject session = adaptor(env, self);
	jstring reply;
	if (session == NULL)
		return NULL;
	reply = (*env)->CallObjectMethod(env, session, method(env, session, "brokerMessage", "(I" STRING ")" STRING), command, params);
	passStatus(env, self, session);
	if (reply == NULL || (*env)->ExceptionCheck(env))
		return NULL;
	return (*env)->CallObjectMethod(env, reply, method(env, reply, "substring", "(I)" STRING), 2);
}

static JNINativeMethod natives[] = {
	{"newBrokerSession", "()I", (void *) newBrokerSession},
	{"release", "()V", (void *) release},
	{"register", "(" STRING STRING STRING ")I", (void *) register3},
	{"register", "(" STRING STRING ")I", (void *) register2},
	{"reregister", "(I" STRING STRING STRING ")I", (void *) reregister4},
	{"reregister", "(I" STRING STRING ")I", (void *) reregister3},
	{"getOid", "()I", (void *) getOid},
	{"unregister", "(I)I", (void *) unregister},
	{"forwardMessage", "(I[B)I", (void *) forwardToOid},
	{"forwardMessage", "(" STRING "[B)I", (void *) forwardToClass},
	{"getNextMessage", "(Lcom/norlabex/api/broker/GtBrokerMessage;I)I", (void *) getNextMessage},
	{"brokerMessage", "(I" STRING ")" STRING, (void *) brokerMessage},
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	jclass class = (*env)->FindClass(env, "com/norlabex/api/broker/GtBrokerSession");
	if (class == NULL || (*env)->RegisterNatives(env, class, natives, sizeof natives / sizeof natives[0]) != 0)
		return JNI_ERR;
	return JNI_VERSION_1_6;
}
