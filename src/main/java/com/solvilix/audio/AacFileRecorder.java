/*
 * Records mono 16 kHz microphone audio and encodes it into an AAC file. start hands AudioRecorder
 * a callback that owns a new VOAACEncoder, feeds it every PCM chunk, reports elapsed seconds, and
 * releases the encoder when recording ends or fails. stop and release are queued onto the
 * recorder's thread.
 */
package com.solvilix.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;

public final class AacFileRecorder {

    public interface EncodeListener {

        void onComplete();

        void onProgress(double durationSecs);

        void onRecordError();

        void onInitError();

        void onEncodeError();
    }

    private final AudioRecorder recorder;

    public AacFileRecorder() {
        this.recorder = new AudioRecorder(
                MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO
        );
    }

    public void start(final String filePath, @NonNull final EncodeListener listener) {
        recorder.start(new AudioRecorder.Callback2() {

            // Created once per start call, before any chunk arrives. If the native open fails, the
            // first chunk reports onInitError. The rate must match the 16000 given to
            // AudioRecorder.
            final VOAACEncoder encoder = new VOAACEncoder(
                    16000, 32000, true, filePath
            );
            long progress = 0;
            boolean errorOccurred = false;

            @Override
            public void onData(short[] buffer, int numSamples, boolean isIdle) {
                // progress counts samples. At 16000 per second, three 1024-sample chunks give 3072
                // / 16000 = 0.192 seconds.
                progress += numSamples;
                listener.onProgress(progress / 16000.0);

                // The flag limits the listener to one init or encode error. Later chunks still
                // report progress but skip the encoder.
                if (!errorOccurred) {
                    if (encoder.isOpen()) {
                        if (!encoder.write(buffer, numSamples)) {
                            errorOccurred = true;
                            listener.onEncodeError();
                        }
                    } else {
                        errorOccurred = true;
                        listener.onInitError();
                    }
                }

                // isIdle false ends the session: onComplete fires, even after an error, and then
                // the encoder is released.
                if (!isIdle) {
                    listener.onComplete();
                    encoder.release();
                }
            }

            @Override
            public void onError() {
                listener.onRecordError();
                encoder.release();
            }
        });
    }

    public void stop() {
        recorder.stop();
    }

    public void release() {
        recorder.release();
    }

}
