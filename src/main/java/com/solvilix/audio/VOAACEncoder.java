/*
 * Java handle to a native AAC file encoder: the constructor opens it and keeps the native pointer,
 * write passes PCM samples, and release frees it. A handle of 0 means not open.
 */
package com.solvilix.audio;

public final class VOAACEncoder {

    static {
        System.loadLibrary("VOAACEncoder");
    }

    private long nativeHandle;

    public VOAACEncoder(int sampleRate, int bitRate, boolean trimSilence, String filePath) {
        this.nativeHandle = jni_new(sampleRate, bitRate, trimSilence, filePath);
    }

    /**
     * Synchronized so a write cannot overlap release. A numSamples outside 0 to samples.length
     * throws before reaching native code.
     */
    public synchronized boolean write(final short[] samples, final int numSamples) {
        if (numSamples < 0 || numSamples > samples.length) {
            throw new IllegalArgumentException();
        }
        return jni_write(nativeHandle, samples, numSamples);
    }

    public synchronized void release() {
        jni_delete(nativeHandle);
        // Zeroing the handle makes isOpen report false after release.
        nativeHandle = 0;
    }

    public synchronized boolean isOpen() {
        return (nativeHandle != 0);
    }

    // -------------------- jni --------------------
    private static native long jni_new(int sampleRate, int bitRate, boolean trimSilence, String filePath);

    private static native boolean jni_write(long handle, short[] samples, int numSamples);

    private static native void jni_delete(long handle);

}
