/*
 * Runs submitted tasks one at a time, in submission order, on a dedicated Android looper thread
 * that starts itself in the constructor. Tasks are wrapped and queued, and only one wrapper is
 * posted to the Handler at a time; each wrapper posts the next when it finishes. The queue, the
 * idle flag and the handler are guarded by the instance lock.
 */
package com.solvilix.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.Executor;

public final class SerialHandlerThread extends HandlerThread implements Executor {
  private Handler handler = null;
  private boolean idle = true;
  private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();

  public SerialHandlerThread(String name) {
    super(name);
    start();
  }

  /**
   * Posts the head of the queue, or marks the executor idle when remove finds the queue empty.
   */
  private synchronized void scheduleNext() {
    try {
      handler.post(tasks.remove());
      idle = false;
    } catch (NoSuchElementException e) {
      idle = true;
    }
  }

  @Override
  protected synchronized void onLooperPrepared() {
    // This runs on the new thread, so the Handler binds to that thread's looper; tasks queued
    // before this point start here.
    handler = new Handler();
    scheduleNext();
  }

  @Override
  public synchronized void execute(@NonNull final Runnable task) {
    tasks.offer(new Runnable() {
      @Override
      public void run() {
        try {
          task.run();
        } catch (Throwable e) {
          // a failing task must not stop the queue from draining
          return;
        } finally {
          scheduleNext();
        }
      }
    });
    // handler stays null until the looper is ready, and while a task is posted its wrapper
    // schedules the next one, so this call posts only when idle.
    if (handler != null && idle) {
      scheduleNext();
    }
  }

  /**
   * Checks only for waiting tasks. A running task has already left the queue, so this can return
   * true while another task is still running.
   */
  public synchronized boolean executeIfIdle(@NonNull Runnable task) {
    if (tasks.isEmpty()) {
      execute(task);
      return true;
    } else {
      return false;
    }
  }
}
