/*
 * Receives silent spans in seconds, converted by FrontEnd from sample positions.
 */
package com.solvilix.yase;

public interface SilenceListener {
  void onSilence(double fromSecond, double toSecond);
}
