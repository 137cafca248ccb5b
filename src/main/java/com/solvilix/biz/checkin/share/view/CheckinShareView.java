/*
 * View contract for the check-in share screen. It supplies the two pager pages, shows the snapshot
 * and the link preview, and performs a share on a numbered channel using the loaded data.
 */
package com.solvilix.biz.checkin.share.view;

import android.view.View;

import com.solvilix.biz.checkin.share.data.ShareData;
import com.solvilix.biz.checkin.share.presenter.ShareEventListener;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;

public interface CheckinShareView extends SBMvpViewContract<ShareEventListener> {

  View getSnapshotView();

  View finishRefresh();

  void setSnapshotPath(String path);

  void setLinkInfo(String iconUrl, String topic, String message);

  void onDataLoaded();

  void shareByChannel(int channel, boolean linkSelected, ShareData data, String snapshot);
}
