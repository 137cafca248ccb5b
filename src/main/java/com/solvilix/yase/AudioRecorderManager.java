/*
 * Runs every recorder operation as a task on one background looper thread, one at a time and in
 * arrival order. Public calls only enqueue; each task, when it ends, schedules the next, and a
 * null activeTask marks the queue as idle. The tasks share one AudioRecord and its read buffer,
 * created lazily and dropped on failure, so a read, stop or release never overlaps another.
 */
package com.solvilix.yase;

import static com.solvilix.yase.Constants.AUDIO_CHANNELCONFIG_IN;
import static com.solvilix.yase.Constants.AUDIO_DATAFORMAT;
import static com.solvilix.yase.Constants.AUDIO_SAMPLERATE;
import static com.solvilix.yase.Constants.AUDIO_SAMPLES_COUNT;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public class AudioRecorderManager {

  private static AudioRecorderManager sharedInstance = null;
  public static AudioRecorderManager sharedManager() {
    if (sharedInstance == null) {
      sharedInstance = new AudioRecorderManager();
    }
    return sharedInstance;
  }

  private final Queue<Runnable> tasks = new ArrayDeque<>();
  private Runnable activeTask;

  private RunLooper runLooper;
  private AudioRecorderManager() {
    ensureRunlooper();
  }

  private class RunLooper extends HandlerThread {
    Handler handler;
    public RunLooper(String name) {
      super(name);
    }
    @Override
    protected void onLooperPrepared() {
      synchronized (AudioRecorderManager.this) {
        // Created on the looper thread itself, so the no-argument Handler binds to that thread's
        // looper; tasks queued before this point wait for the scheduleNextTask call below.
        handler = new Handler();
        scheduleNextTask();
      }
    }
  }

  private synchronized void ensureRunlooper() {
    // Restarts the thread if it has died; the new thread has no handler until onLooperPrepared
    // runs.
    if (runLooper == null || !runLooper.isAlive()) {
      runLooper = new RunLooper("Solvilix's AudioManager");
      runLooper.start();
    }
  }

  private synchronized void scheduleNextTask() {
    ensureRunlooper();
    if (runLooper.handler != null) {
      activeTask = tasks.poll();
      if (activeTask != null) {
        runLooper.handler.post(activeTask);
      }
    } else {
      // With no handler yet, the queue is kept and marked idle; onLooperPrepared drains it later.
      activeTask = null;
    }
  }

  private synchronized void queue(final Runnable task) {
    tasks.offer(new Runnable() {
      @Override
      public void run() {
        try {
          task.run();
        } finally {
          // In finally so a task that throws still hands over to the next one and the queue never
          // stalls.
          scheduleNextTask();
        }
      }
    });
    // Only starts the chain when idle; otherwise the running task picks this one up when it
    // finishes.
    if (activeTask == null) {
      scheduleNextTask();
    }
  }

  private AudioRecord audioRecord = null;
  private short[] readBuffer = null;

  private void prepareAudioRecord() {
    if (audioRecord == null) {
      try {
        int minBufferSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLERATE, AUDIO_CHANNELCONFIG_IN, AUDIO_DATAFORMAT);
        // The buffer size is in bytes: the platform minimum plus AUDIO_SAMPLES_COUNT extra.
        AudioRecord newRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_SAMPLERATE, AUDIO_CHANNELCONFIG_IN, AUDIO_DATAFORMAT, minBufferSize + AUDIO_SAMPLES_COUNT);
        short[] newBuffer = new short[AUDIO_SAMPLES_COUNT];
        // Fields are set only after both allocations succeed, so a failure leaves audioRecord null
        // and occupy reports an error.
        audioRecord = newRecord;
        readBuffer = newBuffer;
      } catch (Throwable e) {
        // ignore
      }
    }
  }

  private void releaseAudioRecord() {
    if (audioRecord != null) {
      audioRecord.release();
      audioRecord = null;
      readBuffer = null;
    }
  }

  public void ensurePrepared() {
    queue(new Runnable() {
      @Override
      public void run() {
        prepareAudioRecord();
      }
    });
  }

  public interface Callback {
    void onData(short[] shorts);
    void onError();
  }

  public void occupy(final Callback callback) {
    queue(new Runnable() {
      @Override
      public void run() {
        prepareAudioRecord();
        if (audioRecord != null) {
          try {
            boolean justStarted = false;
            // The first pass after starting sets justStarted and delivers null instead of samples.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
              justStarted = true;
              audioRecord.startRecording();
            }
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
              // read returns the number of shorts read or a negative error code; 1024 gives a
              // 1024-element copy, 0 an empty array.
              int byteCount = audioRecord.read(readBuffer, 0, readBuffer.length);
              if (byteCount >= 0) {
                // A copy is passed because readBuffer is reused by the next read.
                callback.onData(justStarted ? null : Arrays.copyOf(readBuffer, byteCount));
                return;
              }
            }
          } catch (Throwable e) {
            // ignore
          }
        }
        // recording could not be started or read: drop the recorder and report
        releaseAudioRecord();
        callback.onError();
      }
    });
  }

  public void ensureStandby() {
    queue(new Runnable() {
      @Override
      public void run() {
        if (audioRecord != null) {
          try {
            audioRecord.stop();
          } catch (Throwable e) {
            // A recorder that cannot stop is released so the next occupy builds a new one.
            releaseAudioRecord();
          }
        }
      }
    });
  }

  public void ensureReleased() {
    queue(new Runnable() {
      @Override
      public void run() {
        releaseAudioRecord();
      }
    });
  }

}
