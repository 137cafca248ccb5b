/*
 * Implements every PlayerListener callback with an empty body, so callers can pass it when they
 * want no playback events, or subclass it and override only a few.
 */
package com.solvilix.tools.media;

public class NoOpPlaybackListener implements PlayerListener {

  @Override
  public void onError(Throwable e) {

  }

  @Override
  public void onStarted(MediaRequest media) {

  }

  @Override
  public void onCompleted(MediaRequest media) {

  }

  @Override
  public void onProgress(long pos, long duration) {

  }

  @Override
  public void onPrepared(MediaRequest media) {

  }

  @Override
  public void onBuffering(boolean buffering) {

  }

}
