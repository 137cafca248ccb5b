/*
 * Records audio into one AAC file through a single shared encoder and caps each recording at 60
 * seconds. start stores the listener, reports onStart at once, marks the recorder busy and begins
 * encoding. Encoder progress is turned into whole seconds; from 50 seconds on, countdown updates
 * are posted to the main thread, and at 60 the encoder is told to stop. Completion or a record
 * error clears the busy flag and posts onFinish to the main thread. Every recording targets the
 * same path returned by getFilePath.
 */
package com.solvilix.biz.live.audio;

import com.solvilix.audio.AacFileRecorder;
import com.solvilix.base.android.AppContextHolder;

import java.io.File;

import rx.functions.Action0;

public class AudioRecorder {

    public interface RecordListener {
        void onStart();
        void onCountdown(int remainingSeconds);
        void onFinish();
    }

    /**
     * Created eagerly with the class, which also fixes filePath from the application context at
     * that moment.
     */
    private static final AudioRecorder instance = new AudioRecorder();

    private RecordListener listener;

    private final AacFileRecorder recorder = new AacFileRecorder();

    /**
     * Resolved once, so start, getFilePath and the dialog's playback and upload all use this one
     * file.
     */
    private final String filePath = new File(AppContextHolder.getContext().getExternalFilesDir(null), "sound.aac").getAbsolutePath();

    /**
     * Read and written only through the synchronized accessors, since encoder callbacks change it.
     */
    private boolean recording = false;

    private int seconds;

    /**
     * Reads seconds when it runs on the main thread, not when it was posted; with seconds at 52 it
     * reports 60 - 52 = 8.
     */
    private final Action0 remainingTimeCallback = new Action0() {
        @Override
        public void call() {
            if (listener != null) {
                listener.onCountdown(60 - seconds);
            }
        }
    };

    private final Action0 stopCallback = new Action0() {
        @Override
        public void call() {
            if (listener != null) {
                listener.onFinish();
            }
        }
    };

    // Counts down from 50 seconds and stops the recording at 60 seconds.
    private final AacFileRecorder.EncodeListener recorderCallback = new AacFileRecorder.EncodeListener() {
        @Override
        public void onProgress(double duration) {
            // Floors the encoder's elapsed time, so 52.7 becomes 52.
            seconds = Double.valueOf(Math.floor(duration)).intValue();
            if (seconds >= 50) {
                rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(remainingTimeCallback);
            }
            if (seconds >= 60) {
                recorder.stop();
            }
        }

        @Override
        public void onComplete() {
            setRecording(false);
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(stopCallback);
        }

        @Override
        public void onRecordError() {
            setRecording(false);
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(stopCallback);
        }

        // Init and encode errors only request a stop; the busy flag and onFinish change only in
        // onComplete and onRecordError.
        @Override
        public void onInitError() {
            recorder.stop();
        }

        @Override
        public void onEncodeError() {
            recorder.stop();
        }
    };

    public static AudioRecorder getInstance() {
        return instance;
    }

    public void start(RecordListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onStart();
        }
        // The flag is set before the encoder starts, so isRecording is already true when this
        // returns.
        setRecording(true);
        recorder.start(filePath, recorderCallback);
    }

    public void stopRecording() {
        recorder.stop();
    }

    /**
     * Drops the listener, so callbacks that still arrive from the encoder reach no one.
     */
    public void release() {
        recorder.release();
        listener = null;
    }

    synchronized public boolean isRecording() {
        return recording;
    }

    synchronized private void setRecording(boolean recording) {
        this.recording = recording;
    }

    public String getFilePath() {
        return filePath;
    }
}
