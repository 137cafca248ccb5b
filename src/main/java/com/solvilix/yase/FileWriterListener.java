/*
 * Callback holding a file path for the native setup, with hooks for success and error.
 */
package com.solvilix.yase;

public abstract class FileWriterListener {

  protected final String path;

  public FileWriterListener(String path) {
    this.path = path;
  }

  protected abstract void onSuccess();
  protected abstract void onError();

}
