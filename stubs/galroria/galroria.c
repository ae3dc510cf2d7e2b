/* Stand-in for the app's native module galroria (its C++ is not in the project): the five native
 * functions of galroria.core.galroriaJNI, each handed on to galroria.core.GalroRiaGate in Java. */
#include <jni.h>

static jclass gate(JNIEnv *env) {
    return (*env)->FindClass(env, "galroria/core/GalroRiaGate");
}

static void call_text(JNIEnv *env, const char *name, jint handle, jstring text) {
    jclass c = gate(env);
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, name, "(ILjava/lang/String;)V") : NULL;
    if (m) {
        (*env)->CallStaticVoidMethod(env, c, m, handle, text);
    }
}

JNIEXPORT jint JNICALL Java_galroria_core_galroriaJNI_GalroRiaGate_1registerCmds(JNIEnv *env, jclass cls, jint handle) {
    jclass c = gate(env);
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, "registerCmds", "(I)I") : NULL;
    return m ? (*env)->CallStaticIntMethod(env, c, m, handle) : 0;
}

JNIEXPORT void JNICALL Java_galroria_core_galroriaJNI_GalroRiaGate_1setTransformerType(JNIEnv *env, jclass cls, jint handle, jstring type) {
    call_text(env, "setTransformerType", handle, type);
}

JNIEXPORT void JNICALL Java_galroria_core_galroriaJNI_GalroRiaGate_1setUuid(JNIEnv *env, jclass cls, jint handle, jstring uuid) {
    call_text(env, "setUuid", handle, uuid);
}

JNIEXPORT void JNICALL Java_galroria_core_galroriaJNI_GalroRiaGate_1setLineSegmentDisplayText(JNIEnv *env, jclass cls, jint handle, jstring text) {
    call_text(env, "setLineSegmentDisplayText", handle, text);
}

JNIEXPORT void JNICALL Java_galroria_core_galroriaJNI_GalroRiaGate_1setLineSegmentLineWidth(JNIEnv *env, jclass cls, jint handle, jfloat width) {
    jclass c = gate(env);
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, "setLineSegmentLineWidth", "(IF)V") : NULL;
    if (m) {
        (*env)->CallStaticVoidMethod(env, c, m, handle, width);
    }
}
