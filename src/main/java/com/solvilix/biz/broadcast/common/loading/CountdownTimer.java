/*
 * Counts seconds on a Handler by reposting one task every second. Each run adds to elapsed and
 * calls onWarning once when the remaining count equals warningThreshold. It calls onFinish once
 * when elapsed reaches duration, and onTick with the remaining seconds while that count is not
 * negative. setDuration must come before start, and stop cancels the task and clears the counts.
 */
package com.solvilix.biz.broadcast.common.loading;

import android.os.Handler;

/**
 * countdown timer.
 */
public class CountdownTimer {

  private TimerCallback listener;
  private boolean paused;
  private boolean enabled;
  private Handler handler;
  private Runnable tickTask;
  private boolean finished;
  private int elapsed;
  private int duration;
  private boolean warned;
  private int warningThreshold;
  /**
   * Set at construction, so a start made seconds later counts that gap in its first tick.
   */
  private Long lastTickTime = System.currentTimeMillis();

  public CountdownTimer(TimerCallback l) {
    paused = false;
    enabled = true;
    finished = false;
    listener = l;
    // The no-argument Handler binds to the constructing thread's Looper, and every tick runs on
    // that thread.
    handler = new Handler();
    ensureTask();
  }

  private void ensureTask() {
    if (tickTask == null) {
      tickTask =
          new Runnable() {
            @Override
            public void run() {
              if (!paused) {
                int elpsed = (int) (System.currentTimeMillis() - lastTickTime);
                // Gaps of two seconds or more add whole seconds: 3500 ms adds 3, while 1999 ms
                // adds only 1.
                if (elpsed / 1000 > 1) {
                  // 特殊情况，如果两次 tick 的间隔大于1秒则一次性完成所有跳过的状态
                  elapsed += elpsed / 1000;
                } else {
                  elapsed++;
                }
                if (duration - elapsed == warningThreshold && !warned && listener != null) {
                  listener.onWarning();
                  warned = true;
                }

                if (elapsed >= duration && !finished && listener != null) {
                  listener.onFinish();
                  finished = true;
                }

                if (listener != null && duration - elapsed >= 0) {
                  listener.onTick(duration - elapsed);
                }
              }
              lastTickTime = System.currentTimeMillis();

              // The task reposts itself on every run, even while paused, until stop removes it.
              start();
            }
          };
    }
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void start() {
    if (handler == null) {
      handler = new Handler();
    }
    ensureTask();
    handler.postDelayed(tickTask, 1000L);
  }

  public void stop() {
    if (handler != null && tickTask != null) {
      handler.removeCallbacks(tickTask);
      elapsed = 0;
      duration = 0;
      // Handler and task are dropped here, and a later start creates both again.
      handler = null;
      tickTask = null;
    }
  }

  /** counter 的回调 */
  public interface TimerCallback {
    void onTick(int remaining);

    void onWarning();

    void onFinish();
  }
}
