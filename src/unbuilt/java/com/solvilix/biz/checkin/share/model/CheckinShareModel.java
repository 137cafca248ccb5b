package com.solvilix.biz.checkin.share.model;

import com.solvilix.biz.checkin.share.data.ShareData;
import com.solvilix.biz.common.mvp3.UserMvpModel;

import rx.c_2;

public interface CheckinShareModel extends UserMvpModel {

  /**
   * Emits share data built from the user's check-in log and total check-in days.
   */
  c_2<ShareData> fetchShareData();
}
