/*
 * Maps a follow status code (0 not following, 1 following, 2 mutual, and 3, which its comments
 * also mark as not following) to the state, type, label and enabled flag that views use. Codes
 * outside 0 to 3 fall to the defaults: state 0, type 0, empty text and flag 0.
 */
package com.solvilix.bay.biz.studyroom.common.constant;

public class FollowStatusUtils {

  public static int getFollowState(int followStatus) {
    switch (followStatus) {
      case 0: // 未关注
      case 1: // 已关注
        return 1;
      case 2: // 互相关注
      case 3: // 未关注
        return 2;
      default:
        return 0;
    }
  }

  public static int getFollowType(int followStatus) {
    switch (followStatus) {
      case 2: // 互相关注
      case 3: // 未关注
        return 3;
      case 0: // 未关注
      case 1: // 已关注
      default:
        return 0;
    }
  }

  public static String getFollowText(int followStatus) {
    switch (followStatus) {
      case 0: // 未关注
        return "+关注";
      case 1: // 已关注
        return "已关注";
      case 2: // 互相关注
        return "互相关注";
      case 3: // 未关注
        return "+关注";
      default:
        return "";
    }
  }

  /**
   * Returns 1 only for statuses 1 and 2, the ones labelled as already following.
   */
  public static int getFollowEnabledFlag(int followStatus) {
    switch (followStatus) {
      case 0: // 未关注
      case 3: // 未关注
        return 0;
      case 1: // 已关注
      case 2: // 互相关注
        return 1;
      default:
        return 0;
    }
  }
}
