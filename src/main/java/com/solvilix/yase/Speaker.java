/*
 * Wraps a native stream that takes PCM blocks; pumpin and close share the lock, so close cannot
 * free the handle while a block is pumped. After close, pumpin returns false, which FrontEnd uses
 * to end its read loop.
 */
package com.solvilix.yase;

public class Speaker {

  private long handle;

  public synchronized boolean pumpin(short[] shorts) {
    if (handle != 0) {
      pumpin(handle, shorts);
      return true;
    } else {
      return false;
    }
  }

  public synchronized void close() {
    if (handle != 0) {
      abandon(handle);
      handle = 0;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      close();
    } finally {
      super.finalize();
    }
  }

  /**
   * Private, so no other Java class can construct it directly.
   */
  private Speaker(long handle) {
    this.handle = handle;
  }

  private native void abandon(long handle);
  private native void pumpin(long handle, short[] pcm);

}
