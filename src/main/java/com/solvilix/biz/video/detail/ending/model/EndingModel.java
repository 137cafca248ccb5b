/*
 * Declares the three yes/no checks the ending presenter uses to decide which share buttons to
 * show.
 */
package com.solvilix.biz.video.detail.ending.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;

public interface EndingModel extends UserMvpModel {
    boolean isShareEnabled();

    boolean canShareToWechat();

    boolean canShareToQzone();
}
