/*
 * Loudness callback handed to the native setup; ranges are sample positions, not seconds.
 */
package com.solvilix.yase;

public interface LoudnessListener {
  void onLoudness(double decibel, double attitude, long fromSample, long toSample);
}
