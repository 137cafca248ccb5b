/*
 * Groups integer review type values into predicates, where 2 and 3 share one check and 1 and 3
 * each have their own.
 */
package com.solvilix.words.learning.constant;

/**
 * 卡片背单词类型
 */
public class ReviewType {

  public @interface TYPE {
  }

  public static boolean isType2Or3(@TYPE int reviewType) {
    return reviewType == 2 || reviewType == 3;
  }

  public static boolean isType1(@TYPE int reviewType) {
    return reviewType == 1;
  }

  public static boolean isType3(@TYPE int reviewType) {
    return reviewType == 3;
  }
}
