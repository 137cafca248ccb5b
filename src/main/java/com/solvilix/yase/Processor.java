/*
 * Owns one native processing context, created from the app's assets and freed by release or, as a
 * backstop, finalize. setup asks it for a new Speaker wired to the given listeners; a handle of 0
 * marks the context as released.
 */
package com.solvilix.yase;

import android.content.Context;
import android.content.res.AssetManager;

public class Processor {

  static {
    // The shared C++ runtime is loaded before the library that links against it.
    System.loadLibrary("c++_shared");
    System.loadLibrary("YASE");
  }

  final AssetManager assetManager;
  private long handle;

  public Processor(Context context) {
    assetManager = context.getAssets();
    handle = init(assetManager);
  }

  public void release() {
    // The zero check makes release idempotent, so finalize after an explicit release does nothing.
    if (handle != 0) {
      abandon(handle);
      handle = 0;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      release();
    } finally {
      super.finalize();
    }
  }

  public Speaker setup(LoudnessListener loudnessListener, ScoreListener scoreListener, FileWriterListener fileWriterListener) {
    if (handle == 0) {
      throw new IllegalStateException();
    }
    return setup(handle, loudnessListener, scoreListener, fileWriterListener);
  }

  private native long init(AssetManager assetManager);
  private native void abandon(long handle);
  private native Speaker setup(long handle, LoudnessListener loudnessListener, ScoreListener scoreListener, FileWriterListener fileWriterListener);


}
