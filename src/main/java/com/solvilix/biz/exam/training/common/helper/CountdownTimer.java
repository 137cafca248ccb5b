/*
 * Counts elapsed seconds toward a duration on a Handler and reports each tick, a one-time warning
 * and the finish to a TimerListener. The constructor only builds the tick task; counting starts
 * when postTick is called. Each tick then reposts itself until stop removes it.
 */
package com.solvilix.biz.exam.training.common.helper;

import android.os.Handler;

public class CountdownTimer {
    private TimerListener listener;
    /**
     * Set at construction, so the first tick measures its gap from when the timer was built.
     */
    private Long lastTick = System.currentTimeMillis();
    private Handler handler;
    private Runnable tickTask;
    private boolean paused = false;
    private boolean running = true;
    private int elapsedSeconds;
    private int duration;
    private int warningThreshold;
    private boolean warned;

    public CountdownTimer(int durationSeconds, int warningThreshold, TimerListener listener) {
        this.duration = durationSeconds;
        this.warningThreshold = warningThreshold;
        this.listener = listener;
        // A no-argument Handler binds to the calling thread's Looper, so ticks run on the thread
        // that built the timer.
        handler = new Handler();
        scheduleTick();
    }

    // creates the tick task if it does not exist yet
    private void scheduleTick() {
       if (tickTask == null) {
           tickTask = new Runnable() {
               @Override
               public void run() {
                   if (!paused) {
                       // number of milliseconds since last tick
                       int delta = (int) (System.currentTimeMillis() - lastTick);

                       // delta/1000 is integer division: a gap of 500 ms or 1999 ms adds 1 second,
                       // and a gap of 2500 ms adds 2, so a delayed tick catches up.
                       if (delta / 1000 > 1) {
                           // two or more seconds since last tick. add the delta in seconds to elapsedSeconds
                           elapsedSeconds += delta / 1000;
                       } else {
                           elapsedSeconds += 1;
                       }
                       // fire warning if warning threshold reached and the warning hasn't been fired already
                       if (duration - elapsedSeconds == warningThreshold && !warned && listener != null) {
                           listener.onWarning();
                           warned = true;
                       }

                       // fire timeout event
                       if (elapsedSeconds >= duration && listener != null) {
                           listener.onFinish();
                       }

                       if (listener != null) {
                           listener.onTick(elapsedSeconds);
                       }
                   }

                   // reset lastTick and schedule next tick
                   lastTick = System.currentTimeMillis();
                   postTick();

               }
           };
       }
    }

    public void setElapsed(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getElapsed() {
        return elapsedSeconds;
    }

    public void postTick() {
        if (handler == null) {
            handler = new Handler();
        }
        scheduleTick();
        handler.postDelayed(tickTask, 1000L);
    }

    /**
     * Does nothing when listener is null. Ticks keep being posted while paused; only the counting
     * stops.
     */
    public void togglePause() {
        if (listener != null) {
            if (!running) {
                running = true;
                paused = false;
                listener.onResume();
            } else {
                running = false;
                paused = true;
                listener.onPause();
            }
        }
    }

    /**
     * After stop, postTick creates a new handler and task and counts again from zero elapsed, with
     * duration 0 unless setDuration is called.
     */
    public void stop() {
        handler.removeCallbacks(tickTask);
        elapsedSeconds = 0;
        duration = 0;
        handler = null;
        tickTask = null;
    }

    public interface TimerListener {
        void onWarning();
        void onTick(int elapsedSeconds);
        void onFinish();
        void onPause();
        void onResume();
    }

}
