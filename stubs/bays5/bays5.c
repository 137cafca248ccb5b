/* Stand-in for libbays5, the native library behind com.solvilix.bays4.Bays4Handler (not in the
 * first commit and served by no registry): both natives hand the value back unchanged.
 * Built by Maven (antrun, phase process-classes) into target/native/libbays5.so. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_solvilix_bays4_Bays4Handler_convert(JNIEnv *env, jclass cls, jstring value) {
    return value;
}

JNIEXPORT jstring JNICALL Java_com_solvilix_bays4_Bays4Handler_handle(JNIEnv *env, jclass cls, jstring text) {
    return text;
}
