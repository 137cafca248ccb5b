package com.solvilix.bay.biz.studyroom.followlist.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.tools.mvp.Marker;

/**
 * 关注/粉丝/列表
 */

public interface FollowListScreen extends SBMvpViewContract<Marker> {

    /**
     * 头布局
     */
    void setHeaderView(View headerView);
}
