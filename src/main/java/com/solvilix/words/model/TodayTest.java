/*
 * Flags for today's test, covering whether all words or only new ones are tested and whether each
 * passed, plus a review id.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

public class TodayTest extends Model {
  public boolean isTestAll;
 public boolean isNew ;
  /**
   * 新词测试
   */
  public boolean isTestNew;
  public boolean isTestAllSuccess;
  public boolean isTestNewSuccess;
  public long reviewId;
}
