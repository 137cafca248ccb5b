package com.solvilix.bay.biz.studyroom.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solvilix.base.android.BaseActivity;
import com.solvilix.bay.biz.studyroom.common.navigation.StudyRoomNavigator;
import com.solvilix.bay.biz.studyroom.common.constant.StudyRoomConstants;
import com.solvilix.bay.biz.studyroom.common.utils.StudyRoomUtils;
import com.solvilix.router.studyroom.StudyRoomService;

/**
 * Thin adapter. Each method only delegates to StudyRoomNavigator, StudyRoomConstants or
 * StudyRoomUtils, so other modules reach them through this route path.
 */
@Route(path = "/studyroom/service")
public class StudyRoomServiceImpl implements StudyRoomService {

  @Override
  public void route(BaseActivity activity) {
    StudyRoomNavigator.navigate(activity);
  }


  @Override
  public int followSuccess(int status) {
    return StudyRoomConstants.getFollowSuccess(status);
  }

  @Override
  public int unfollowSuccess(int status) {
    return StudyRoomConstants.getUnfollowSuccess(status);
  }

  @Override
  public int removeFollowerSuccess(int status) {
    return StudyRoomConstants.getRemoveFollowerSuccess(status);
  }

  @Override
  public String setServerDate(String dateString) {
    return StudyRoomUtils.formatServerDate(dateString);
  }

  @Override
  public String getClientData(String activity) {
    return StudyRoomUtils.buildClientData(activity);
  }

  @Override
  public String getStatusString(int status) {
    return StudyRoomConstants.getStatusString(status);
  }

  @Override
  public void init(Context context) {

  }
}
