/*
 * Reads 16-bit PCM from an AudioRecord on one serial worker thread and pushes each chunk to a
 * callback. start queues a runnable that reads once, hands over the chunk, and offers itself back
 * to the worker through executeIfIdle. stop and release are queued on the same thread, so they run
 * between reads, never during one. The AudioRecord and its buffer are created lazily by read and
 * dropped together when a step fails, so the next read rebuilds them.
 */
package com.solvilix.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.solvilix.executor.SerialHandlerThread;

/**
 * Asynchronous, but serialized PCM recorder
 */
public final class AudioRecorder {

    /**
     * 回调接口
     */
    public interface Callback2 {

        void onData(short[] buffer, int numSamples, boolean isIdle);

        void onError();
    }

    private final int audioSource;
    private final int channelConfig;
    private final int sampleRate;

    private final SerialHandlerThread worker;

    /**
     * Both fields are touched only from worker runnables and are either both set or both null.
     */
    private short[] buffer;
    private AudioRecord audioRecord;

    public AudioRecorder(int audioSource, int sampleRate, int channelConfig) {
        this.audioRecord = null;
        this.buffer = null;
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.worker = new SerialHandlerThread("LOOP for Solvilix's AudioRecorder");
    }

    private void initRecord() {
        if (audioRecord == null) {
            try {
                // getMinBufferSize returns a negative error code for unsupported settings;
                // Math.max then falls back to 1024.
                short[] newBuf = new short[Math.max(
                        1024,
                        AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT)
                )];
                AudioRecord newAudioRecord = new AudioRecord(
                        audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, newBuf.length
                );
                // The fields are assigned only after the constructor succeeds, so after a failure
                // audioRecord stays null and read returns -1.
                audioRecord = newAudioRecord;
                buffer = newBuf;
            } catch (Throwable e) {
                releaseRecord();
            }
        }
    }

    private void stopRecord() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Throwable e) {
                // A failed stop discards the recorder, and the next start builds a new one.
                releaseRecord();
            }
        }
    }

    private void releaseRecord() {
        if (audioRecord != null) {
            audioRecord.release();
        }
        audioRecord = null;
        buffer = null;
    }

    private int read() {
        initRecord();
        if (audioRecord != null) {
            try {
                // If recording has not started yet, it is started and the first chunk is read and
                // thrown away before the real read.
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.startRecording();
                    audioRecord.read(buffer, 0, buffer.length); // discard the first chunk of samples
                }
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    return audioRecord.read(buffer, 0, buffer.length);
                }
            } catch (Throwable ignore) {
            }
            // Reached after an exception or when recording did not start: the recorder is dropped
            // and -1 is returned, which start turns into onError.
            releaseRecord();
        }
        return -1;
    }

    public void start(final Callback2 callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final int numSamples = read();
                // AudioRecord.read's negative error codes also take this path.
                if (numSamples < 0) {
                    callback.onError();
                } else {
                    // The same array is passed with each chunk and refilled by the next read, so
                    // it must be consumed inside onData. The third argument is executeIfIdle's
                    // result for re-queuing this runnable; AacFileRecorder treats false as the end
                    // of recording.
                    callback.onData(buffer, numSamples, worker.executeIfIdle(this));
                }
            }
        });
    }

    public void stop() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                stopRecord();
            }
        });
    }

    public void release() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                releaseRecord();
            }
        });
    }

}
