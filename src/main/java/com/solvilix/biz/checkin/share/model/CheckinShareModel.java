/*
 * Model contract for the check-in share screen: a single call that emits the combined share data.
 */
package com.solvilix.biz.checkin.share.model;

import com.solvilix.biz.checkin.share.data.ShareData;
import com.solvilix.biz.common.mvp3.UserMvpModel;

import rx.Observable;

public interface CheckinShareModel extends UserMvpModel {

  Observable<ShareData> fetchShareData();
}
