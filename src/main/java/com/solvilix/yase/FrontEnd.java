/*
 * Public entry point: start builds a native Speaker through Processor, wraps it with the halt
 * listener in a Handle and makes it current, halting any previous one. While the current handle
 * needs speaking, a read loop asks AudioRecorderManager for sample blocks and pumps each into the
 * current speaker until it refuses data. stop, recorder errors and release all end the session
 * through halt, which tells the listener the reason. Shared state is guarded by the FrontEnd lock.
 */
package com.solvilix.yase;

import static com.solvilix.yase.Constants.AUDIO_SAMPLERATE;

import android.content.Context;

public class FrontEnd {

  private static FrontEnd sharedInstance;

  private Processor processor;

  private AudioRecorderManager.Callback audioRecorderCallback;

  public static FrontEnd sharedFrontEnd(Context context) {
    if (sharedInstance == null) {
      sharedInstance = new FrontEnd(context);
    }
    return sharedInstance;
  }

  private FrontEnd(Context context) {
    processor = new Processor(context);
    audioRecorderCallback = new AudioRecorderManager.Callback() {
      @Override
      public void onData(short[] shorts) {
        // Null means recording just started, so read again. Data the speaker refuses puts the
        // recorder on standby. Each onData queues at most one follow-up, so reading loops until
        // the speaker closes or the front end is released.
        synchronized (FrontEnd.this) {
          // After release or an error, a callback already queued finds reading false and ends the
          // loop.
          if (!reading) {
            return;
          }
          if (shorts != null && !FrontEnd.this.speaking(shorts)) {
            reading = false;
            AudioRecorderManager.sharedManager().ensureStandby();
          } else {
            AudioRecorderManager.sharedManager().occupy(this);
          }
        }
      }
      @Override
      public void onError() {
        synchronized (FrontEnd.this) {
          reading = false;
          // Reports INTERRUPT to the current listener and clears the handle.
          halt(HaltType.INTERRUPT, null, null);
        }
      }
    };
    // Creates the recorder in the background ahead of the first start.
    AudioRecorderManager.sharedManager().ensurePrepared();
  }

  public void prepare() {
  }
  public void release() {
    synchronized (this) {
      reading = false;
    }
    AudioRecorderManager.sharedManager().ensureReleased();
    // stop halts the current handle with COMMAND; then the processor is freed and the singleton
    // cleared, so later start calls on this instance throw.
    stop(null);
    processor.release();
    processor = null;
    sharedInstance = null;
  }

  private Handle currentHandle;

  /**
   * True while a read loop is in flight; keeps halt from starting a second loop.
   */
  private boolean reading;

  private class Handle {
    private final HaltListener haltListener;
    private final Speaker speaker;
    Handle(HaltListener haltListener, Speaker speaker) {
      this.haltListener = haltListener;
      this.speaker = speaker;
    }
    void halt(HaltType haltType, Object extra) {
      if (speaker != null) {
        // Closing first makes later pumpin calls return false, which ends the read loop.
        speaker.close();
      }
      if (haltListener != null) {
        haltListener.onHalt(haltType, extra);
      }
    }
    boolean pumpin(short[] shorts) {
      return (speaker != null) ? speaker.pumpin(shorts) : false;
    }
    boolean needSpeaking() {
      return (speaker != null);
    }
  }

  private synchronized void halt(HaltType haltType, Object extra, Handle handle) {
    if (currentHandle != null) {
      currentHandle.halt(haltType, extra);
    }
    currentHandle = handle;
    // On RENEW with a loop already running, that loop just feeds the new handle, because speaking
    // always reads currentHandle.
    if (currentHandle != null && currentHandle.needSpeaking() && !reading) {
      reading = true;
      AudioRecorderManager.sharedManager().occupy(audioRecorderCallback);
    }
  }

  private synchronized boolean speaking(short[] shorts) {
    return (currentHandle == null) ? false : currentHandle.pumpin(shorts);
  }

  public synchronized boolean isRunning() {
    return currentHandle != null;
  }

  public void stop(Object extra) {
    halt(HaltType.COMMAND, extra, null);
  }

  public void start(HaltListener haltListener, final SilenceListener silenceListener, ScoreListener scoreListener, FileWriterListener fileWriterListener) {
    // Fails after release, which clears sharedInstance.
    if (this != sharedInstance) {
      throw new IllegalStateException();
    }
    LoudnessListener loudnessListener = (silenceListener != null) ? new LoudnessListener() {
      @Override
      public void onLoudness(double decibel, double attitude, long fromSample, long toSample) {
        // Sample positions become seconds; sample 8000 at 16000 Hz is 0.5 s. Decibel and attitude
        // are dropped.
        silenceListener.onSilence((double)fromSample / AUDIO_SAMPLERATE, (double)toSample / AUDIO_SAMPLERATE);
      }
    } : null;
    Speaker speaker = processor.setup(loudnessListener, scoreListener, fileWriterListener);
    halt(HaltType.RENEW, null, new Handle(haltListener, speaker));
  }

}
