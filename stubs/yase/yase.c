/* Stand-in for libYASE, the native speech-scoring engine behind com.solvilix.yase.Processor (not in
 * the first commit and served by no registry): the engine is not installed. A processor handle is
 * given so the app can prepare, but no speaker is set up, so nothing is recorded or scored.
 * Built by Maven (antrun, phase process-classes) into target/native/libYASE.so, next to an empty
 * libc++_shared.so (cxx_shared.c) that Processor loads first. */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_com_solvilix_yase_Processor_init(JNIEnv *env, jobject self, jobject assets) {
    return 1;
}

JNIEXPORT void JNICALL Java_com_solvilix_yase_Processor_abandon(JNIEnv *env, jobject self, jlong handle) {
}

JNIEXPORT jobject JNICALL Java_com_solvilix_yase_Processor_setup(JNIEnv *env, jobject self, jlong handle,
        jobject loudness, jobject score, jobject fileWriter) {
    return NULL;
}
