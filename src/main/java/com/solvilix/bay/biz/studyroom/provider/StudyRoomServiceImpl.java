/*
 * Exposes study-room helpers as plain conversions, with no state of their own. The follow-related
 * methods each pass a status int through a different FollowStatusUtils helper and return the
 * mapped int or text. The two date methods pass strings through PostTextUtils formatters.
 */
package com.solvilix.bay.biz.studyroom.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solvilix.base.android.BaseActivity;
import com.solvilix.bay.biz.studyroom.common.constant.FollowStatusUtils;
import com.solvilix.bay.biz.studyroom.common.entry.StudyRoomEntry;
import com.solvilix.bay.biz.studyroom.common.utils.PostTextUtils;
import com.solvilix.router.studyroom.StudyRoomService;

/**
 * Thin adapter. Each method only delegates to StudyRoomEntry, FollowStatusUtils or
 * PostTextUtils, so other modules reach them through this route path.
 */
@Route(path = "/studyroom/service")
public class StudyRoomServiceImpl implements StudyRoomService {

  @Override
  public void route(BaseActivity activity) {
    StudyRoomEntry.enterStudyRoom(activity);
  }


  /**
   * Only returns FollowStatusUtils.getFollowState for the status. Nothing is recorded and no
   * request is sent.
   */
  @Override
  public int followSuccess(int status) {
    return FollowStatusUtils.getFollowState(status);
  }

  @Override
  public int unfollowSuccess(int status) {
    return FollowStatusUtils.getFollowType(status);
  }

  @Override
  public int removeFollowerSuccess(int status) {
    return FollowStatusUtils.getFollowEnabledFlag(status);
  }

  /**
   * Despite the setter-like name, this returns the ISO-formatted string and stores nothing.
   */
  @Override
  public String setServerDate(String dateString) {
    return PostTextUtils.toIsoDateString(dateString);
  }

  /**
   * The argument is a date string handed to formatMonthDay, not an Activity.
   */
  @Override
  public String getClientData(String activity) {
    return PostTextUtils.formatMonthDay(activity);
  }

  @Override
  public String getStatusString(int status) {
    return FollowStatusUtils.getFollowText(status);
  }

  /**
   * Empty, so the other methods need no prior initialisation.
   */
  @Override
  public void init(Context context) {

  }
}
