/*
 * Holds a text and receives progressive and final ScoreModel results, or a notice of interruption.
 */
package com.solvilix.yase;

public abstract class ScoreListener {

  protected final String text;

  public ScoreListener(String text) {
    this.text = text;
  }

  protected abstract void onProgressiveScore(ScoreModel model);
  protected abstract void onFinalScore(ScoreModel model);
  protected abstract void onInterruption();

}
