/*
 * Read-only view of a native score result; each getter forwards the stored handle, with a word
 * index where needed, to native code, and finalize frees the handle.
 */
package com.solvilix.yase;

public class ScoreModel {

  /**
   * Cached after the first native call; if that returns null the call repeats next time.
   */
  private String text = null;
  private long handle;

  private ScoreModel(long handle) {
    this.handle = handle;
  }

  public String getText() {
    if (text == null) {
      text = getText(handle);
    }
    return text;
  }
  public int countOfWords() { return countOfWords(handle); }
  /**
   * Word indexes go to native code as given, with no bounds check here.
   */
  public int rangeLowerOfWord(int i) { return rangeLowerOfWord(handle, i); }
  public int rangeUpperOfWord(int i) { return rangeUpperOfWord(handle, i); }
  public boolean scoreOfWord(int i) { return scoreOfWord(handle, i); }

  @Override
  protected void finalize() throws Throwable {
    try {
      abandon(handle);
    } finally {
      super.finalize();
    }
  }

  private native void abandon(long handle);
  private native String getText(long handle);
  private native int countOfWords(long handle);
  private native int rangeLowerOfWord(long handle, int i);
  private native int rangeUpperOfWord(long handle, int i);
  private native boolean scoreOfWord(long handle, int i);

}
