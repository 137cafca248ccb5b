/*
 * Presenter contract pairing the share model with the share view, plus a setter for the path of
 * the snapshot image to share.
 */
package com.solvilix.biz.checkin.share.presenter;

import com.solvilix.biz.checkin.share.model.CheckinShareModel;
import com.solvilix.biz.checkin.share.view.CheckinShareView;
import com.solvilix.biz.common.mvp3.PresenterContract;

public interface CheckinSharePresenter
    extends PresenterContract<CheckinShareModel, CheckinShareView> {

  void setSnapshotPath(String snapshotPath);
}
